package http

import app.text.normalize.Pair
import okhttp3.OkHttpClient

/**
 * HTTP clients shared by the API services.
 */
object HttpClients {
    /** The token and the client built to send it; rebuilt when the token changes. */
    @JvmField
    val TOKEN_HTTP_CLIENT = Pair<String?, OkHttpClient?>(null, null)
}
