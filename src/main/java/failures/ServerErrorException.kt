package failures

/**
 * A server error (HTTP 500) of a call whose failure the caller handles without verbose reporting.
 */
class ServerErrorException(cause: Throwable) : RuntimeException(cause)
