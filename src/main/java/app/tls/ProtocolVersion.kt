package app.tls

/**
 * Version of the TLS protocol a record is sent with: its major and minor bytes on the wire.
 */
enum class ProtocolVersion(val major: Int, val minor: Int) {
    /** TLS 1.2. */
    TLS12(3, 3)
}
