/*
 * An HTTP client feature that negotiates and undoes content compression. prepare builds the
 * feature from a Config, and the constructor turns the registered encoders and their quality
 * values into a fixed Accept-Encoding value. install adds that header to each request that lacks
 * one, and decodes each streamed response body by passing it through the encoders named in its
 * Content-Encoding header.
 */
package http.encoding

import channels.BodyStream
import client.HttpClient
import coroutines.ScriptFlowScope
import features.HttpClientFeature
import headers.Headers
import headers.HeadersBuilder
import request.RequestPipelines
import response.HttpResponseContainer
import response.ResponsePipelines
import util.AttributeKey
import util.StringKeyMap

class ContentEncoding(
    private val encoders: Map<String, ContentEncoder>,
    private val qualityValues: Map<String, Float>
) {
    private val acceptEncoding: String

    /**
     * Builds a comma-separated list in the order the encoders map iterates. For example, gzip with
     * quality 0.9 followed by deflate with no quality gives "gzip;q=0.9,deflate". A quality
     * outside 0 to 1 makes construction throw IllegalStateException.
     */
    init {
        acceptEncoding = StringBuilder().apply {
            encoders.forEach { (_, impl) ->
                if (isNotEmpty()) append(',')
                append(impl.name)

                val quality = qualityValues[impl.name] ?: return@forEach
                check(quality in 0.0..1.0) { "Invalid quality value: $quality for encoder: $impl" }

                // The quality text is cut to five characters, so 0.33333334 is sent as "0.333".
                append(";q=${quality.toString().take(5)}")
            }
        }.toString()
    }

    class Config {
        val encoders: MutableMap<String, ContentEncoder> = StringKeyMap()
        val qualityValues: MutableMap<String, Float> = StringKeyMap()

        /**
         * Encoders are keyed by their lowercased name, which decode relies on when it looks them
         * up. Passing a null quality clears any earlier quality for the same encoder.
         */
        fun addEncoder(encoder: ContentEncoder, quality: Float? = null) {
            encoders[encoder.name.lowercase()] = encoder
            if (quality == null) {
                qualityValues.remove(encoder.name)
            } else {
                qualityValues[encoder.name] = quality
            }
        }

        fun gzip(quality: Float? = null) = addEncoder(GzipEncoder, quality)

        fun deflate(quality: Float? = null) = addEncoder(DeflateEncoder, quality)

    }

    companion object :
            HttpClientFeature<Config, ContentEncoding> {
        override val key: AttributeKey<ContentEncoding> = AttributeKey("HttpEncoding")

        private fun decode(feature: ContentEncoding, context: ScriptFlowScope, headers: Headers, source: BodyStream): BodyStream {
            var result = source

            // Encodings are listed in the order they were applied, so they are undone in reverse.
            // For "gzip, deflate", deflate is decoded first and gzip second. A name with no
            // registered encoder throws ContentEncodingException.
            val encodings = headers["Content-Encoding"]?.split(",")?.map { it.trim().lowercase() }
            encodings?.reversed()?.forEach { encoding ->
                val contentEncoder = feature.encoders[encoding] ?: throw ContentEncodingException(encoding)
                result = with(contentEncoder) { context.decode(result) }
            }

            return result
        }

        private fun addAcceptEncodingHeader(feature: ContentEncoding, headers: HeadersBuilder) {
            // A header the caller has already set is kept unchanged.
            if (!headers.contains("Accept-Encoding")) {
                headers.set("Accept-Encoding", feature.acceptEncoding)
            }
        }

        override fun prepare(block: Config.() -> Unit): ContentEncoding {
            val config = Config().apply(block)
            return ContentEncoding(config.encoders, config.qualityValues)
        }

        override fun install(feature: ContentEncoding, scope: HttpClient) {
            scope.requestPipeline.intercept(RequestPipelines.encoding) {
                addAcceptEncodingHeader(feature, context.headers)
            }

            scope.responsePipeline.intercept(ResponsePipelines.decoding) {
                val (info, body) = it

                // Only streamed bodies are decoded; any other body passes on untouched.
                if (body !is BodyStream) return@intercept

                val decompressed = decode(feature, context, this.context.response.headers, body)
                proceedWith(HttpResponseContainer(info, decompressed))
            }
        }
    }
}
