package app.cache

import com.talrerel.osmose.core.model.enums.api.APIEndpoint
import com.talrerel.osmose.core.model.enums.api.ApiType
import com.talrerel.osmose.core.model.objects.runtime.api.ApiCall

/**
 * What the sync knows of one endpoint: the calls to make on each server, and whether its answer
 * may come from the cached service.
 */
class EndpointInfo(val endpoint: APIEndpoint, val cacheable: Boolean) {
    /** Calls of the endpoint on every server, in the order they were registered. */
    val calls: MutableList<ApiCall> = ArrayList()

    val name: String
        get() = endpoint.apiName

    /** Servers that have calls for the endpoint, in the order of their first call. */
    val apiTypes: Set<ApiType>
        get() = calls.mapTo(LinkedHashSet()) { it.type }

    fun callsFor(type: ApiType): List<ApiCall> = calls.filter { it.type == type }

    /** The direct call of the endpoint, or null when it has no direct URL. */
    fun directCall(): ApiCall? = endpoint.directCall(null)

    override fun toString(): String = name
}
