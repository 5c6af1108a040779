package com.talrerel.osmose.android.util

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay

/**
 * Checks that the application receives a deep link in time.
 * Reports an error to the manager when none arrived after the timeout.
 */
internal class DeepLinkTimeoutCheck(private val manager: AppOpeningManager) {

    suspend fun run() {
        try {
            // Waits 6 seconds, so the error fires only if no deep link has arrived in that time.
            delay(6000L)

            if (!manager.hasDeepLink) {
                manager.completeExceptionally(null, IllegalStateException("No deep link received before timeout."))
            }
        } catch (cancellation: CancellationException) {
            throw cancellation
        } catch (error: Throwable) {
            // Any other failure is printed and fails the opening, so its waiters are told.
            error.printStackTrace()
            manager.completeExceptionally(null, error)
        }
    }
}
