/*
 * Handles the "deflate" content encoding, decoding by inflating the body stream.
 */
package http.encoding

import channels.BodyStream
import coroutines.ScriptFlowScope
import util.Encoder
import util.EncoderFactories

object DeflateEncoder : ContentEncoder {
    override val name: String = "deflate"

    override fun ScriptFlowScope.decode(
        source: BodyStream
    ): BodyStream {
        // Passes false as the second argument to inflate, while GzipEncoder uses the default.
        return with(EncoderFactories) { inflate(source, false) }
    }

    private val delegate: Encoder = EncoderFactories.deflate
}
