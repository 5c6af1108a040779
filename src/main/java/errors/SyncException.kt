/*
 * Unchecked exception for synchronization failures; isInstance compares the exact runtime class,
 * matching only SyncException, which is final.
 */
package errors

/**
 * Exception occurred in synchronization.
 */
class SyncException : RuntimeException {
  constructor() : super()

  constructor(detailMessage: String) : super(detailMessage)

  companion object {
    fun isInstance(e: Throwable): Boolean {
      return e.javaClass == SyncException::class.java
    }
  }
}
