/*
 * Unchecked exception for storage failures; isInstance compares the exact runtime class, which
 * matches an is-check because this class is final.
 */
package errors

/**
 * Exception occurred in storage interaction.
 */
class StorageException : RuntimeException {
  constructor() : super()

  constructor(detailMessage: String) : super(detailMessage)

  constructor(throwable: Throwable?) : super(throwable)

  companion object {
    fun isInstance(throwable: Throwable): Boolean {
      return throwable.javaClass == StorageException::class.java
    }
  }

}
