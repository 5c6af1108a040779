/*
 * Defines a checked exception for application-level failures that carries only a nullable reason
 * message.
 */
package errors

/**
 * Application-level exception.
 */
class ApplicationException(reason: String?) : Exception(reason) {
  companion object
}
