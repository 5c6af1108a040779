package com.talrerel.osmose.android.api

import io.reactivex.Single
import java.io.File
import okhttp3.Cache
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds and keeps the Retrofit services of the back-office API. The base URL is read from the
 * system property [BASE_URL_PROPERTY] each time a service is built.
 */
object ServiceProvider {
    /** System property naming the base URL of the back-office API. */
    const val BASE_URL_PROPERTY = "osmose.api.url"

    /** Size of the HTTP cache of the [ServiceMode.CACHED] service. */
    private const val CACHE_SIZE = 50L * 1024 * 1024

    /** How the answers of a service are fetched. */
    enum class ServiceMode {
        /** Every call goes to the server. */
        DIRECT,

        /** Answers go through an HTTP cache on disk, as the server's cache headers allow. */
        CACHED
    }

    /** Services built so far, one a mode. */
    @JvmField
    val SERVICES: MutableMap<ServiceMode, ApiService> = HashMap()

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

    /** The service of [mode], built on first use. */
    @JvmStatic
    fun serviceFor(mode: ServiceMode): Single<ApiService> =
        Single.fromCallable { synchronized(SERVICES) { SERVICES.getOrPut(mode) { build(mode) } } }

    private fun build(mode: ServiceMode): ApiService {
        val client = OkHttpClient.Builder()
        if (mode == ServiceMode.CACHED) {
            client.cache(Cache(File(System.getProperty("java.io.tmpdir"), "api-cache"), CACHE_SIZE))
        }
        return RETROFIT_BUILDER.client(client.build()).build().create(ApiService::class.java)
    }
}
