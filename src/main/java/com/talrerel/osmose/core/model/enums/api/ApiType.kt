package com.talrerel.osmose.core.model.enums.api

/**
 * The server an API call goes to.
 */
enum class ApiType {
    TALREREL,
    HBM_FURNITURES;

    /**
     * Whether the answer of this server for the endpoint is a list of objects. The furniture
     * search always answers a list.
     */
    fun isList(endpoint: APIEndpoint): Boolean = when (this) {
        TALREREL -> endpoint.isList
        HBM_FURNITURES -> true
    }
}
