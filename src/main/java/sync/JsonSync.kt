package sync

import com.talrerel.osmose.core.model.enums.api.APIEndpoint

/**
 * The sync of the endpoints that the back office serves as whole JSON files, listed with their
 * URLs and sizes by its jsons call.
 */
class JsonSync {
    companion object {
        /** The endpoints synced from JSON files. */
        @JvmStatic
        fun endpoints(): List<APIEndpoint> = APIEndpoint.values().filter { it.isCachedJsonCompatible }
    }
}
