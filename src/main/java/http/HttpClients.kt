package http

import app.text.normalize.Pair
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient

/**
 * HTTP clients shared by the API services.
 */
object HttpClients {
    /** The token and the client built to send it; rebuilt when the token changes. */
    @JvmField
    val TOKEN_HTTP_CLIENT = Pair<String?, OkHttpClient?>(null, null)

    /** The client of the calls that send no back-office token (the SPI services), 60 s timeouts. */
    @JvmField
    val okHttpClient: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(60000L, TimeUnit.MILLISECONDS)
        .readTimeout(60000L, TimeUnit.MILLISECONDS)
        .writeTimeout(60000L, TimeUnit.MILLISECONDS)
        .build()
}
