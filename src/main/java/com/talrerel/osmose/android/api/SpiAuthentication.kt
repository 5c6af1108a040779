package com.talrerel.osmose.android.api

import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The SPI back office's login: posts the client id and its encrypted auth token, and answers
 * `success` with `data` (the session `token` and the `wsUrlRest` of the other calls) or a
 * `message` and `errorCode`.
 */
@JvmSuppressWildcards
interface SpiAuthentication {
    @POST("authentication")
    suspend fun authentication(@Body body: RequestBody): Map<String, Any>
}
