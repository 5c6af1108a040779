/*
 * Encodes the text once, at construction, with the charset of the content type, and reports the
 * byte count as the content length.
 */
package content

import content.OutgoingContent.ByteArrayContent
import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.http.charset
import io.ktor.utils.io.charsets.encodeToByteArray

/**
 * A [String] to be sent as content.
 */
class TextContent(val text: String, override val contentType: ContentType, status: HttpStatusCode? = null) : ByteArrayContent() {

    override val bytes: ByteArray = run {
        // Falls back to UTF-8 when the content type names no charset.
        val charset = contentType.charset() ?: Charsets.UTF_8
        val encoder = charset.newEncoder()
        encoder.encodeToByteArray(text, 0, text.length)
    }

    /**
     * Counts bytes, not characters: in UTF-8, "é" gives 2.
     */
    override val contentLength: Long
        get() = bytes.size.toLong()

    /**
     * Shows at most the first 30 characters of the text.
     */
    override fun toString(): String = "TextContent[$contentType] \"${text.take(30)}\""
}
