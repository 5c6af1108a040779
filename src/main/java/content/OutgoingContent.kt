package content

import oi.h_2
import oi.k_2
import vh.d_2
import vh.e_2
import vh.j_2

/**
 * A content to be sent.
 */
sealed class OutgoingContent {
    /**
     * Type of the content, `null` by default.
     */
    open val contentType: d_2?
        get() = null

    /**
     * Length of the content in bytes, `null` by default.
     */
    open val contentLength: Long?
        get() = null

    /**
     * Encoding of the content, [e_2.b] by default.
     */
    open val contentEncoding: j_2
        get() = e_2.b

    /**
     * An empty content.
     */
    abstract class EmptyContent : OutgoingContent()

    /**
     * A content sent as a byte array.
     */
    abstract class ByteArrayContent : OutgoingContent() {
        /**
         * Transmitted bytes
         */
        abstract val bytes: ByteArray
    }

    /**
     * A content read from an [h_2].
     */
    abstract class ChannelContent : OutgoingContent() {
        /**
         * Transmitted channel.
         */
        abstract val channel: h_2
    }

    /**
     * A content written to a [k_2].
     */
    abstract class StreamingContent : OutgoingContent() {
        /**
         * Writes content to a channel.
         */
        abstract suspend fun writeTo(channel: k_2)
    }
}
