package com.talrerel.osmose.android.api

import io.reactivex.rxjava3.core.Flowable
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.QueryMap
import retrofit2.http.Url

/**
 * The back-office API as the app calls it: each call names its path (relative to the base URL of
 * [ServiceProvider]) or a full URL.
 */
interface ApiService {
    /** GET of a list endpoint: the objects it answers. */
    @GET
    fun objects(
        @Url url: String,
        @QueryMap parameters: Map<String, @JvmSuppressWildcards Any>
    ): Flowable<List<Map<String, Any?>>>

    /** GET of an endpoint that answers one object. */
    @GET
    fun `object`(
        @Url url: String,
        @QueryMap parameters: Map<String, @JvmSuppressWildcards Any>
    ): Flowable<Map<String, Any?>>

    /** POST of [body] with [headers] to a list endpoint: the objects it answers. */
    @POST
    fun postObjects(
        @Url url: String,
        @HeaderMap headers: Map<String, String>,
        @Body body: RequestBody
    ): Flowable<List<Map<String, Any?>>>

    /** POST of [body] with [headers] to an endpoint that answers one object. */
    @POST
    fun postObject(
        @Url url: String,
        @HeaderMap headers: Map<String, String>,
        @Body body: RequestBody
    ): Flowable<Map<String, Any?>>

    /** POST of a quote request; the quote comes back in the `result` header. */
    @POST
    suspend fun quote(@Url url: String, @Body body: RequestBody): Response<ResponseBody>
}
