package http.encoding

import io.ktor.util.Encoder

/**
 * name is the token matched against Content-Encoding and advertised in Accept-Encoding.
 */
interface ContentEncoder : Encoder {
    /**
     * Content encoding value identifier.
     */
    val name: String
}
