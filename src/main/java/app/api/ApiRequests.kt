/*
 * Builds the reactive requests for every api type of an endpoint, and sends a standalone quote
 * request. `buildApiCalls` picks a direct or cached service per api type, chooses a call function
 * from the endpoint, call mode and whether the answer is a list, and passes each request through
 * `objectsList`. That step maps raw maps to [ParameterMap], subscribes on the io scheduler and
 * adds the retry handler. The returned pairs are not started here; each flowable runs only when
 * subscribed.
 */
package app.api

import android.content.Context
import app.cache.sync.CacheDownloader
import app.cache.EndpointInfo
import database.records.ParameterMap
import app.errors.ApiException
import catalog.ui.ApiResponseMapper
import app.mapping.VersionCallFunction
import app.download.FlowableBridge
import app.download.RetryErrorHandler
import com.talrerel.osmose.android.api.ApiService
import com.talrerel.osmose.android.api.ServiceProvider
import com.talrerel.osmose.android.api.ServiceProvider.ServiceMode
import com.talrerel.osmose.core.model.enums.api.APIEndpoint
import com.talrerel.osmose.core.model.enums.api.APIHeader
import com.talrerel.osmose.core.model.enums.api.ApiCallMode
import com.talrerel.osmose.core.model.objects.runtime.api.ApiCall
import app.text.normalize.Pair
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.HashMap
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.rx2.await
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import org.reactivestreams.Publisher

object ApiRequests {
    @JvmField
    val JSON_MEDIA_TYPE: MediaType? = "application/json".toMediaTypeOrNull()

    /**
     * Formats as four-digit year, month and day, a literal T, hours, minutes and seconds, then a
     * literal Z, always in GMT.
     */
    @JvmField
    val GMT_TIMESTAMP: DateFormat =
        SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.US).apply {
            // Without this zone the literal Z would label device-local time.
            timeZone = TimeZone.getTimeZone("GMT")
        }

    /**
     * Maps the raw objects of a request to [ParameterMap] and adds an error handler naming the
     * endpoint.
     */
    fun objectsList(
        apiCategory: EndpointInfo,
        call: Flowable<Map<String, @JvmSuppressWildcards Any?>?>
    ): Flowable<ParameterMap> {
        // The retry handler's label names the endpoint, so a failure can be traced to the category
        // that was being fetched.
        return call.map(ApiResponseMapper.INSTANCE)
            .subscribeOn(Schedulers.io())
            .retryWhen(
                RetryErrorHandler("Getting objects list for " + apiCategory.name, false)
            )
    }

    /**
     * Build all api request calls. The direct service is used only for the Talrerel API when
     * the answer can't be cached, the cached service otherwise.
     */
    @Suppress("UNCHECKED_CAST")
    fun buildApiCalls(
        context: Context,
        apiCategory: EndpointInfo,
        allServeursMode: Boolean
    ): List<Pair<ApiCall, Flowable<ParameterMap>>> {
        val apiCalls: MutableList<Pair<ApiCall, Flowable<ParameterMap>>> = ArrayList()
        // Both services are built once and shared by every api type and call of this build.
        val directService: Single<ApiService> =
            ServiceProvider.serviceFor(ServiceMode.DIRECT)
        val cacheService: Single<ApiService> =
            ServiceProvider.serviceFor(ServiceMode.CACHED)
        // Output order is by api type, then by call order within it.
        for (serveur in apiCategory.apiTypes) {
            // In this mode each api type gets the same single direct call, so N types add it N
            // times; with no direct call the whole build throws.
            val calls: List<ApiCall> = if (allServeursMode) {
                val directCall: ApiCall = apiCategory.directCall()
                    ?: throw IllegalArgumentException("Cannot make a direct call for $apiCategory")
                listOf(directCall)
            } else {
                apiCategory.callsFor(
                    serveur
                )
            }
            var apiService: Single<ApiService> = directService
            val answerCanBeCached =
                apiCategory.cacheable && apiCategory.endpoint.isCachedJsonCompatible()
            // Only non-cacheable Talrerel requests stay on the direct service; every other
            // server always uses the cached one.
            if (answerCanBeCached || serveur !== com.talrerel.osmose.core.model.enums.api.ApiType.TALREREL) {
                apiService = cacheService
            }
            // The version endpoint uses its own call function whatever the call mode, so GET, POST
            // and FAKE are not distinguished here.
            if (apiCategory.endpoint === APIEndpoint.VERSION) {
                for (call in calls) {
                    val versionCall = apiService.flatMapPublisher(
                        VersionCallFunction(
                            call,
                            context
                        ) as Function<ApiService, Publisher<Map<String, Any?>?>>
                    )
                    apiCalls.add(Pair(call, objectsList(apiCategory, versionCall)))
                }
            } else {
                // A list answer is flattened by the list transformer, so each element is emitted
                // as its own map.
                val isList: Boolean =
                    serveur.isList(apiCategory.endpoint)
                for (call in calls) {
                    val request: Flowable<Map<String, @JvmSuppressWildcards Any?>?>
                    when (call.mode) {
                        ApiCallMode.GET -> if (isList) {
                            // Mode 0 asks the service for `objects` (a list).
                            request = apiService.flatMapPublisher(
                                ApiCallFunction(
                                    call,
                                    0
                                ) as Function<ApiService, Publisher<List<Map<String, Any?>?>>>
                            )
                                .compose(FlowableBridge.FlowableListTransformer())
                            apiCalls.add(Pair(call, objectsList(apiCategory, request)))
                        } else {
                            // Mode 1 asks the service for `object` (a single map).
                            request = apiService.flatMapPublisher(
                                ApiCallFunction(
                                    call,
                                    1
                                ) as Function<ApiService, Publisher<Map<String, Any?>?>>
                            )
                            apiCalls.add(Pair(call, objectsList(apiCategory, request)))
                        }

                        ApiCallMode.POST -> {
                            // Header values are resolved now, so the timestamp is the time this
                            // build ran, not the time the request is subscribed; an unsupported
                            // header throws before any request is made.
                            val headerMap: MutableMap<String, String> =
                                HashMap()
                            for ((key, value) in call.headers.entries) {
                                headerMap[key] = when (value) {
                                    APIHeader.APPLICATION_JSON -> "application/json"
                                    APIHeader.TIMESTAMP_UNIX_GMT -> GMT_TIMESTAMP.format(System.currentTimeMillis())
                                    else -> throw IllegalArgumentException("Unsuported header : $value")
                                }
                            }
                            if (isList) {
                                request = apiService.flatMapPublisher(
                                    ApiHeaderFunction(
                                        call,
                                        headerMap,
                                        0
                                    ) as Function<ApiService, Publisher<List<Map<String, Any?>?>>>
                                )
                                    .compose(FlowableBridge.FlowableListTransformer())
                                apiCalls.add(Pair(call, objectsList(apiCategory, request)))
                            } else {
                                request = apiService.flatMapPublisher(
                                    ApiHeaderFunction(
                                        call,
                                        headerMap,
                                        1
                                    ) as Function<ApiService, Publisher<Map<String, Any?>?>>
                                )
                                apiCalls.add(Pair(call, objectsList(apiCategory, request)))
                            }
                        }

                        // A fake call still yields a pair, with a flowable that completes at once
                        // without emitting.
                        ApiCallMode.FAKE -> apiCalls.add(
                            Pair(
                                call,
                                Flowable.empty<ParameterMap>()
                            )
                        )

                        else -> throw IllegalArgumentException("Unsuported call mode : " + call.mode)
                    }
                }
            }
        }
        // The list may be empty when the endpoint has no api types or no calls for them.
        return apiCalls
    }

    /**
     * Fetch a quote from the quote endpoint.
     *
     * @param requestBody JSON body of the quote request
     * @return the quote
     * @throws Exception When call fail or quote is not retrived
     */
    suspend fun sendEcolixQuote(requestBody: String): String {
        // Throws if the quote endpoint has no direct call; the quote is then sent on the direct
        // service only, never the cached one.
        val call =
            (ServiceProvider.serviceFor(
                ServiceMode.DIRECT
            ).await().quote(
                CacheDownloader.infoOf(
                    APIEndpoint.ECOLIX_QUOTE
                ).directCall()!!.url,
                requestBody.toRequestBody(JSON_MEDIA_TYPE)
            ))
        // The quote comes from the "result" response header, not the body.
        if (call.isSuccessful) {
            val quote: String? = call.headers().get("result")
            if (quote != null) {
                return quote
            }
        }
        // Reached both on a failed status and on a success without the header; in the second case
        // the exception carries the success code.
        throw ApiException(
            "Bad response from server : " + call.code(),
            call.code()
        )
    }
}
