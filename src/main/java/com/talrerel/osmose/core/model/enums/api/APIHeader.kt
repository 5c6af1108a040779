package com.talrerel.osmose.core.model.enums.api

/**
 * Header values of a POST call, resolved to their text when the request is built.
 */
enum class APIHeader {
    APPLICATION_JSON,
    TIMESTAMP_UNIX_GMT
}
