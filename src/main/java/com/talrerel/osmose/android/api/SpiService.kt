package com.talrerel.osmose.android.api

import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The SPI back office's calls on the service URL a session gave: creating a project from a quote
 * answers `success` with the `projectID`, or a `message` and `errorCode`.
 */
@JvmSuppressWildcards
interface SpiService {
    @POST("project")
    suspend fun createProject(@Body project: Map<String, Any?>): Map<String, Any>
}
