package app.tls.signatures

/**
 * A signature scheme a peer accepts: the hash and the signature algorithm codes it sends.
 */
class SignatureScheme(val hash: Byte, val sign: Byte)
