package search

import org.json.JSONArray
import org.json.JSONObject

/** Bodies of the furniture search requests the category sync sends. */
object SearchPayloads {
    /**
     * The JSON body of a search: query, when the category has one, and the arguments of one of its
     * entry points as the filters.
     */
    @JvmStatic
    fun build(query: String?, vararg arguments: String): String {
        val payload = JSONObject()
        if (query != null) payload.put("query", query)
        payload.put("filters", JSONArray(arguments.toList()))
        return payload.toString()
    }
}
