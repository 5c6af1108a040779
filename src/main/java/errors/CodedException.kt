package errors

/**
 * Exception having an error code attached.
 */
class CodedException : RuntimeException {
  val code: Int

  /**
   * The code is set in both constructors, so it is always assigned.
   */
  constructor(errorCode: Int, detailMessage: String) : super(detailMessage) {
    code = errorCode
  }

  /**
   * The cause may be null; the code is then the only detail.
   */
  constructor(errorCode: Int, throwable: Throwable?) : super(throwable) {
    code = errorCode
  }

  /** The same exception with its message first. */
  constructor(detailMessage: String, errorCode: Int) : this(errorCode, detailMessage)

  companion object
}
