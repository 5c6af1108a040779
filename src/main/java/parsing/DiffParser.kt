package parsing

import database.records.ParameterMap
import io.reactivex.functions.Function

/**
 * Reads the objects of a diff answer (the objects changed since the last sync) as records, their
 * numbers and booleans converted as [ParameterMap] does.
 */
class DiffParser : Function<List<Map<String, Any?>>, List<ParameterMap>> {
    @Suppress("UNCHECKED_CAST")
    override fun apply(objects: List<Map<String, Any?>>): List<ParameterMap> =
        objects.map { ParameterMap(it as Map<String, Any>, true) }

    companion object {
        @JvmField
        val INSTANCE = DiffParser()
    }
}
