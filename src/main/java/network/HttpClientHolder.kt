package network

import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp

/** The ktor client of the file downloads; it sends through OkHttp and leaves status checks to its callers. */
object HttpClientHolder {
    val client: HttpClient by lazy {
        HttpClient(OkHttp) {
            expectSuccess = false
        }
    }
}
