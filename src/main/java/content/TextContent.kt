package content

import content.OutgoingContent.ByteArrayContent
import nh.d
import qi.c
import vh.d_2
import vh.v_2

/**
 * A [String] to be sent as content.
 */
class TextContent(val text: String, override val contentType: d_2, status: v_2? = null) : ByteArrayContent() {

    /**
     * Encoded once at construction, so later reads of bytes and contentLength reuse the same
     * array.
     */
    override val bytes: ByteArray = run {
        // Falls back to a default charset when the content type gives none.
        val charset = contentType.d() ?: cn.a_2.b
        val encoder = charset.newEncoder()
        encoder.c(text, 0, text.length)
    }

    /**
     * Counts encoded bytes, not characters, so multi-byte text gives a larger length than
     * text.length.
     */
    override val contentLength: Long
        get() = bytes.size.toLong()

    override fun toString(): String = "TextContent[$contentType] \"${text.take(30)}\""
}
