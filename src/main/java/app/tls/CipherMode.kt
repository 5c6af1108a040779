package app.tls

/**
 * Cipher mode of an encrypted TLS transmission.
 */
enum class CipherMode { GCM, CBC }
