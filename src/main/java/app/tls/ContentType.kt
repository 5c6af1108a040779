package app.tls

/**
 * Content type of a TLS record.
 */
enum class ContentType(val code: Int) {
    /** Change cipher spec message. */
    ChangeCipherSpec(20),
    /** Alert message. */
    Alert(21),
    /** Handshake message. */
    Handshake(22),
    /** Application data message. */
    ApplicationData(23);

    /**
     * Built once with all 256 byte values, and codes with no matching type stay null.
     */
    companion object {
        // Lookup table from wire code to content type.
        private val byCode = arrayOfNulls<ContentType>(256)
            .apply { repeat(size) { code -> this[code] = values().find { it.code == code } } }
    }
}
