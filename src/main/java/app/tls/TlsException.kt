package app.tls

import java.io.IOException

/**
 * Signals a TLS failure.
 */
class TlsException(message: String, cause: Throwable? = null) : IOException(message, cause)
