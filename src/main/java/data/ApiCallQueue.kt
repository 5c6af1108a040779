package data

import app.cache.sync.CacheDownloader
import com.talrerel.osmose.core.model.enums.api.APIEndpoint
import com.talrerel.osmose.core.model.objects.runtime.api.ApiCall

/**
 * Calls found while the sync maps a table, to make for an endpoint: they are kept until the last
 * one of a batch, which puts the batch in place of the endpoint's calls of the previous sync.
 */
class ApiCallQueue {
    private val pending = HashMap<APIEndpoint, MutableList<ApiCall>>()

    /** Queues call for endpoint; last ends the batch and registers it with the sync. */
    @Synchronized
    fun add(endpoint: APIEndpoint, call: ApiCall, last: Boolean) {
        val calls = pending.getOrPut(endpoint) { ArrayList() }
        calls.add(call)
        if (last) {
            val info = CacheDownloader.infoOf(endpoint)
            info.calls.clear()
            info.calls.addAll(calls)
            pending.remove(endpoint)
        }
    }
}
