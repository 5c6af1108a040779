package network

import io.ktor.client.engine.HttpClientEngineBase
import io.ktor.client.engine.HttpClientEngineConfig
import io.ktor.client.engine.callContext
import io.ktor.client.engine.mergeHeaders
import io.ktor.client.request.HttpRequestData
import io.ktor.client.request.HttpResponseData
import io.ktor.http.Headers
import io.ktor.http.HttpProtocolVersion
import io.ktor.http.HttpStatusCode
import io.ktor.http.content.OutgoingContent
import io.ktor.util.InternalAPI
import io.ktor.util.date.GMTDate
import io.ktor.utils.io.ByteReadChannel
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * A ktor client engine that sends each request through [client]. Bodies that ktor holds as bytes
 * (texts, forms) are sent; the response body is read whole.
 */
class OkHttpEngine(private val client: OkHttpClient) : HttpClientEngineBase("okhttp") {
    override val config = HttpClientEngineConfig()

    override val dispatcher: CoroutineDispatcher = Dispatchers.IO

    @OptIn(InternalAPI::class)
    override suspend fun execute(data: HttpRequestData): HttpResponseData {
        val callContext = callContext()
        val request = Request.Builder().url(data.url.toString())
        mergeHeaders(data.headers, data.body) { key, value -> request.addHeader(key, value) }
        val content = data.body
        val body = (content as? OutgoingContent.ByteArrayContent)?.bytes()
            ?.toRequestBody(content.contentType?.toString()?.toMediaTypeOrNull())
        request.method(data.method.value, body)
        val requestTime = GMTDate()
        return withContext(dispatcher) {
            client.newCall(request.build()).execute().use { response ->
                val headers = Headers.build { response.headers.forEach { (name, value) -> append(name, value) } }
                val version = when (response.protocol) {
                    Protocol.HTTP_1_0 -> HttpProtocolVersion.HTTP_1_0
                    Protocol.HTTP_2, Protocol.H2_PRIOR_KNOWLEDGE -> HttpProtocolVersion.HTTP_2_0
                    else -> HttpProtocolVersion.HTTP_1_1
                }
                HttpResponseData(
                    HttpStatusCode.fromValue(response.code),
                    requestTime,
                    headers,
                    version,
                    ByteReadChannel(response.body?.bytes() ?: ByteArray(0)),
                    callContext,
                )
            }
        }
    }
}
