package com.talrerel.osmose.core.model.enums.api

/**
 * The back office the application synchronizes its catalogue with.
 */
enum class ApiMode {
    TALREREL,
    HOME_BY_ME
}
