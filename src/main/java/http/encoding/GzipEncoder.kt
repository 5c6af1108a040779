/*
 * Handles the "gzip" content encoding, decoding the body stream with inflate's default settings.
 */
package http.encoding

import channels.BodyStream
import coroutines.ScriptFlowScope
import util.Encoder
import util.EncoderFactories

object GzipEncoder : ContentEncoder {
    override val name: String = "gzip"

    override fun ScriptFlowScope.decode(
        source: BodyStream
    ): BodyStream {
        return with(EncoderFactories) { inflate(source) }
    }

    private val delegate: Encoder = EncoderFactories.gzip
}
