package network

import io.ktor.client.HttpClient
import okhttp3.OkHttpClient

/** The ktor client of the file downloads; it sends through OkHttp and leaves status checks to its callers. */
object HttpClientHolder {
    val client: HttpClient by lazy {
        HttpClient(OkHttpEngine(OkHttpClient())) {
            expectSuccess = false
        }
    }
}
