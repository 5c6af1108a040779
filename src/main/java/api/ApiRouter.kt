package api

import android.util.Log
import com.talrerel.osmose.android.api.ApiService
import com.talrerel.osmose.android.api.ServiceProvider
import com.talrerel.osmose.android.api.ServiceProvider.ServiceMode
import com.talrerel.osmose.core.model.enums.api.APIEndpoint
import com.talrerel.osmose.core.model.enums.api.ApiCallMode
import com.talrerel.osmose.core.model.enums.api.ApiMode
import com.talrerel.osmose.core.model.enums.api.ApiType
import com.talrerel.osmose.core.model.objects.runtime.api.ApiCall
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import org.reactivestreams.Publisher

/**
 * Routes the data layer's API calls to the back-office services of [ServiceProvider], and keeps
 * which endpoint was called last and which back office served it.
 */
object ApiRouter {
    private val modes = HashMap<APIEndpoint, ApiMode>()

    @Volatile
    private var current: APIEndpoint? = null

    /** The endpoint of the last routed call, or null before any. */
    fun currentEndpoint(): APIEndpoint? = current

    /**
     * HOME_BY_ME when the last call routed for endpoint went to the Home by me furniture server,
     * TALREREL otherwise.
     */
    @Synchronized
    fun modeFor(endpoint: APIEndpoint?): ApiMode = modes[endpoint] ?: ApiMode.TALREREL

    /** The route of endpoint's calls. */
    fun route(endpoint: APIEndpoint) = Route(endpoint)

    @Synchronized
    private fun routed(endpoint: APIEndpoint, type: ApiType) {
        modes[endpoint] = if (type == ApiType.HBM_FURNITURES) ApiMode.HOME_BY_ME else ApiMode.TALREREL
        current = endpoint
    }

    /** Calls of one endpoint. */
    class Route(val endpoint: APIEndpoint) {
        /**
         * Sends call on the IO scheduler: forceRefresh goes to the direct service, otherwise the
         * cached one may answer. Failures are logged.
         */
        fun call(call: ApiCall, forceRefresh: Boolean) {
            routed(endpoint, call.type)
            val mode = if (forceRefresh) ServiceMode.DIRECT else ServiceMode.CACHED
            ServiceProvider.serviceFor(mode)
                .flatMapPublisher { service -> request(service, call) }
                .subscribeOn(Schedulers.io())
                .subscribe({}, { Log.e("ApiRouter", "Call to ${endpoint.apiName} failed", it) })
        }

        @Suppress("UNCHECKED_CAST")
        private fun request(service: ApiService, call: ApiCall): Publisher<Any> {
            val isList = call.type.isList(endpoint)
            val request: Flowable<*> = when (call.mode) {
                ApiCallMode.POST -> {
                    val body = (call.postParameters ?: "").toRequestBody("application/json".toMediaTypeOrNull())
                    val headers = mapOf("Content-Type" to "application/json")
                    if (isList) service.postObjects(call.url, headers, body) else service.postObject(call.url, headers, body)
                }
                ApiCallMode.FAKE -> Flowable.empty<Any>()
                else -> {
                    val parameters: Map<String, Any> = call.urlParameters.orEmpty().filterValues { it != null }.mapValues { it.value!! }
                    if (isList) service.objects(call.url, parameters) else service.`object`(call.url, parameters)
                }
            }
            return request as Publisher<Any>
        }
    }
}
