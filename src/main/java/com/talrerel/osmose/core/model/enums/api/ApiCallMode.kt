package com.talrerel.osmose.core.model.enums.api

/**
 * How an API call is made: an HTTP GET, an HTTP POST, or a fake call answered locally.
 */
enum class ApiCallMode {
    GET,
    POST,
    FAKE
}
