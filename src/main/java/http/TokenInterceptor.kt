package http

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Sends the session token that the back office gave at login with every request.
 */
class TokenInterceptor(private val token: String) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response =
        chain.proceed(chain.request().newBuilder().header("Authorization", "Bearer $token").build())
}
