package catalog.ui

import database.records.ParameterMap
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
    }
}
