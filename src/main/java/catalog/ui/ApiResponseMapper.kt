package catalog.ui

import com.talrerel.osmose.android.api.ApiService
import com.talrerel.osmose.core.model.enums.api.APIEndpoint
import database.records.ParameterMap
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.functions.Function

/**
 * Maps an object of an API answer (JSON numbers and booleans as parsed) to a [ParameterMap]
 * holding them as BigDecimal.
 */
class ApiResponseMapper : Function<Map<String, Any?>?, ParameterMap> {
    @Suppress("UNCHECKED_CAST")
    override fun apply(response: Map<String, Any?>): ParameterMap =
        ParameterMap(response as Map<String, Any>, true)

    companion object {
        @JvmField
        val INSTANCE = ApiResponseMapper()

        /** The back office's list of its JSON files (jsons.json), each object mapped by [INSTANCE]. */
        @JvmField
        val JSONS = Function<ApiService, Single<List<ParameterMap>>> { service ->
            Flowable.fromPublisher(service.objects(APIEndpoint.JSONS.directCall(null).url, emptyMap()))
                .firstOrError().map { objects -> objects.map(INSTANCE::apply) }
        }
    }
}
