package errors

/** Thrown by an implementation for an operation it does not support; carries an error code. */
class NotSupportedException(detailMessage: String, val code: Int) : RuntimeException(detailMessage)
