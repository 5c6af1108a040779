package app.cache

import com.talrerel.osmose.core.model.enums.api.APIEndpoint
import com.talrerel.osmose.core.model.enums.api.ApiType
import com.talrerel.osmose.core.model.objects.runtime.api.ApiCall

/**
 * What the sync knows of one endpoint: the calls to make on each server, and whether its answer
 * may come from the cached service.
 */
class EndpointInfo(val endpoint: APIEndpoint, val cacheable: Boolean) {
    /** Calls of the endpoint, by server, in the order they were added. */
    val calls: MutableMap<ApiType, MutableList<ApiCall>> = LinkedHashMap()

    val name: String
        get() = endpoint.apiName

    /** Servers that have calls for the endpoint. */
    val apiTypes: Set<ApiType>
        get() = calls.keys

    fun callsFor(type: ApiType): List<ApiCall> = calls[type].orEmpty()

    /** The direct call of the endpoint, or null when it has no direct URL. */
    fun directCall(): ApiCall? = endpoint.directCall(null)

    override fun toString(): String = name
}
