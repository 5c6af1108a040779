package errors

/**
 * Represents an invalid application state.
 */
class StateException : RuntimeException {
  /**
   * Unchecked, so callers need not declare or catch it.
   */
  constructor() : super()

  constructor(detailMessage: String) : super(detailMessage)

  companion object
}
