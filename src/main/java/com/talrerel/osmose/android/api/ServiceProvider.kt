package com.talrerel.osmose.android.api

import app.preferences.AppPreferences
import com.google.gson.Gson
import com.talrerel.osmose.core.model.enums.api.APIEndpoint
import http.HttpClients
import http.TokenInterceptor
import io.reactivex.Single
import java.util.concurrent.TimeUnit
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds and keeps the Retrofit services of the back-office API. The base URL is read from the
 * system property [BASE_URL_PROPERTY] each time a service is built; every service sends the
 * session token that [login] got.
 */
object ServiceProvider {
    /** System property naming the base URL of the back-office API. */
    const val BASE_URL_PROPERTY = "osmose.api.url"

    /** How the answers of a service are fetched. */
    enum class ServiceMode {
        /** Every call goes to the server. */
        DIRECT,

        /** The service whose answers the sync may keep. */
        CACHED
    }

    /** Services built for the current token, one a mode. */
    @JvmField
    val SERVICES: MutableMap<ServiceMode, ApiService> = HashMap()

    /** The session token the back office gave at the last login, or null before it. */
    @Volatile
    @JvmStatic
    var token: String? = null

    /** A Retrofit builder on the base URL, with the JSON converter and the Rx call adapter. */
    @JvmStatic
    val RETROFIT_BUILDER: Retrofit.Builder
        get() = Retrofit.Builder()
            .baseUrl(baseUrl())
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())

    /** The base URL of the back-office API, ending in '/'. */
    @JvmStatic
    fun baseUrl(): String {
        val url = System.getProperty(BASE_URL_PROPERTY)
            ?: throw IllegalStateException("No back-office API URL: set $BASE_URL_PROPERTY")
        return if (url.endsWith("/")) url else "$url/"
    }

    /**
     * Posts the credentials to the back office's security endpoint and keeps the token it answers.
     * Refused credentials fail with the server's HTTP error (403).
     */
    @JvmStatic
    fun login(login: String, password: String): Single<String> = Single.fromCallable {
        val body = Gson().toJson(mapOf("login" to login, "password" to password))
        val answer = RETROFIT_BUILDER.build().create(ApiService::class.java)
            .postObject(
                APIEndpoint.SECURITY.directCall(null).url,
                mapOf("Content-Type" to "application/json"),
                body.toRequestBody("application/json".toMediaTypeOrNull()),
            )
            .blockingFirst()
        val newToken = answer["token"] as String
        synchronized(SERVICES) {
            token = newToken
            SERVICES.clear()
        }
        newToken
    }

    /** The service of [mode]; without a token yet, it logs in first with the stored credentials. */
    @JvmStatic
    fun serviceFor(mode: ServiceMode): Single<ApiService> =
        (token?.let { Single.just(it) } ?: login(AppPreferences.getUsername()!!, AppPreferences.getPassword()!!))
            .map { build(mode, it) }

    /** One client a token, with 60 s timeouts and the token on every request. */
    private fun build(mode: ServiceMode, token: String): ApiService = synchronized(SERVICES) {
        val tokenHttpClient = HttpClients.TOKEN_HTTP_CLIENT
        if (tokenHttpClient.first != token || tokenHttpClient.second == null) {
            tokenHttpClient.second = OkHttpClient.Builder()
                .connectTimeout(60000L, TimeUnit.MILLISECONDS)
                .readTimeout(60000L, TimeUnit.MILLISECONDS)
                .writeTimeout(60000L, TimeUnit.MILLISECONDS)
                .addInterceptor(TokenInterceptor(token))
                .build()
            tokenHttpClient.first = token
            SERVICES.clear()
        }
        SERVICES.getOrPut(mode) {
            RETROFIT_BUILDER.client(tokenHttpClient.second!!).build().create(ApiService::class.java)
        }
    }

    /** The SPI login service, built on spi_base_url by the first quote sent. */
    @Volatile
    var spiAuthentication: SpiAuthentication? = null

    /** The SPI service with the service URL it was built on (a session's wsUrlRest). */
    @Volatile
    var spiServices: Pair<String, SpiService>? = null
}
