package app.api

import com.talrerel.osmose.android.api.ApiService
import com.talrerel.osmose.core.model.objects.runtime.api.ApiCall
import io.reactivex.functions.Function
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * POST of a call over an [ApiService] with its resolved headers and its post parameters as JSON
 * body (mode 0: objects, 1: single object).
 */
class ApiHeaderFunction(
    private val call: ApiCall,
    private val headers: Map<String, String>,
    private val mode: Int
) : Function<Any, Any> {
    override fun apply(o: Any): Any {
        val service = o as ApiService
        val body = call.postParameters.orEmpty().toRequestBody("application/json".toMediaTypeOrNull())
        return if (mode == 0) {
            service.postObjects(call.url, headers, body)
        } else {
            service.postObject(call.url, headers, body)
        }
    }
}
