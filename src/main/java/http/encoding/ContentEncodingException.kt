/*
 * Thrown while decoding when a response names an encoding with no registered encoder.
 */
package http.encoding

internal class ContentEncodingException(encoding: String) : IllegalStateException(
    "Content-Encoding: $encoding unsupported."
)
