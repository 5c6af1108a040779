package app.tls

/**
 * Type of a TLS handshake message.
 */
enum class HandshakeType(val code: Int) {
    /** Hello request, the state a handshake starts in. */
    HelloRequest(0)
}
