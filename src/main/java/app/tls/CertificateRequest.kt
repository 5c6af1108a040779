/*
 * Holds a certificate request's types, signature schemes and authorities, each possibly null.
 */
package app.tls

import app.tls.signatures.SignatureScheme
import javax.security.auth.x500.X500Principal

class CertificateRequest(
    val certificateTypes: ByteArray?,
    val signatureAlgorithms: Array<SignatureScheme>?,
    val certificateAuthorities: Set<X500Principal>?
)
