package data

import com.talrerel.osmose.core.model.enums.api.APIEndpoint
import com.talrerel.osmose.core.model.objects.runtime.api.ApiCall

/** What the data layer asks of the app: calling the back office when its data must be fetched. */
interface DataLayerController {
    /** Calls endpoint with call; forceRefresh asks for a fresh answer rather than a cached one. */
    fun callApi(endpoint: APIEndpoint, call: ApiCall, forceRefresh: Boolean)
}
