/*
 * Turns an api call into either a request on an [ApiService] or, for a fetched response, a list of
 * raw record builders, depending on the mode given at construction. Modes 0 and 2 ask the service
 * for `objects` and mode 1 for `object`, all with the call's url and url parameters. Any other
 * mode treats the input as a response map and builds one record per entry of its "results" list,
 * tagged with the call's category, for the "TempRawData" target.
 */
package app.api

import database.records.MappingResult
import database.records.ParameterMap
import database.records.RecordBuilder
import io.reactivex.functions.Function
import com.talrerel.osmose.android.api.ApiService
import com.talrerel.osmose.core.model.objects.runtime.api.ApiCall

/**
 * Function over an [ApiService] (modes 0 to 2: objects or single object of the call) or over a
 * response (other modes: raw records of the category of the call).
 */
@Suppress("UNCHECKED_CAST")
class ApiCallFunction(private val call: ApiCall, private val mode: Int) :
    Function<Any, Any> {
    override fun apply(o: Any): Any {
        when (mode) {
            0 -> return (o as ApiService).objects(call.url, call.urlParameters)
            1 -> return (o as ApiService).`object`(call.url, call.urlParameters)
            2 -> return (o as ApiService).objects(call.url, call.urlParameters)
            else -> {
                // In this branch the input must be a response map, not a service; any other type
                // fails the cast.
                val response: ParameterMap = o as ParameterMap
                val builders: MutableList<RecordBuilder> = ArrayList()
                // Throws if the payload has no Long under this key, before any record is built.
                val categoryMajorId: Long = call.payload.get("CATEGORY_KEY") as Long

                // Each entry of "results" gives exactly one builder, in list order.
                for (map in response.getMapList("results")) {
                    val result = ParameterMap(map, false)
                    val builder = RecordBuilder()
                    val objectId = result.getLong("id")
                    builder.longs.put("raw_long_1", objectId)
                    // Every record of one response carries the same category id, so all rows can
                    // be grouped or replaced by category later.
                    builder.longs.put("raw_long_2", categoryMajorId)
                    builder.putString("raw_string_1", result.getString("reference"))
                    builder.putString("raw_string_2", result.getString("name_object"))
                    builder.putString("raw_string_3", result.getString("commercialDescription"))
                    builder.putString("raw_string_4", result.getString("bm3UUID"))
                    builders.add(builder)
                }
                // When "results" has no entries, the result holds an empty builder list.
                return MappingResult("TempRawData", builders)
            }
        }
    }
}
