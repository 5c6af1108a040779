package errors

/**
 * Wraps any throwable in an unchecked exception.
 */
class WrappedException : RuntimeException {
  /**
   * No-argument form leaves both message and cause null.
   */
  constructor() : super()

  constructor(throwable: Throwable) : super(throwable)

  companion object
}
