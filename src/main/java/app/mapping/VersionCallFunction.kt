package app.mapping

import android.content.Context
import com.talrerel.osmose.android.api.ApiService
import com.talrerel.osmose.core.model.objects.runtime.api.ApiCall
import io.reactivex.functions.Function
import org.reactivestreams.Publisher

/**
 * Fetches the one object the version endpoint answers (the server's data version and its date)
 * for the app of [context].
 */
class VersionCallFunction(private val call: ApiCall, private val context: Context) :
    Function<ApiService, Publisher<Map<String, Any?>>> {
    override fun apply(service: ApiService): Publisher<Map<String, Any?>> =
        service.`object`(call.url, call.urlParameters)
}
