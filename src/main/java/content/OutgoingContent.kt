package content

import io.ktor.http.ContentType
import io.ktor.http.Headers
import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.ByteWriteChannel

/**
 * A content to be sent.
 */
sealed class OutgoingContent {
    /**
     * Type of the content, `null` by default.
     */
    open val contentType: ContentType?
        get() = null

    /**
     * Length of the content in bytes, `null` by default.
     */
    open val contentLength: Long?
        get() = null

    /**
     * Encoding of the content, [Headers.Empty] by default.
     */
    open val contentEncoding: Headers
        get() = Headers.Empty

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
     * A content read from a [ByteReadChannel].
     */
    abstract class ChannelContent : OutgoingContent() {
        /**
         * Transmitted channel.
         */
        abstract val channel: ByteReadChannel
    }

    /**
     * A content written to a [ByteWriteChannel].
     */
    abstract class StreamingContent : OutgoingContent() {
        /**
         * Writes content to a channel.
         */
        abstract suspend fun writeTo(channel: ByteWriteChannel)
    }
}
