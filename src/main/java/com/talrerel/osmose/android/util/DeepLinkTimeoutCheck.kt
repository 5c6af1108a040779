package com.talrerel.osmose.android.util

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
        } catch (error: Throwable) {
            // Any failure, including cancellation of the delay, is printed and swallowed rather
            // than rethrown.
            error.printStackTrace()
        }
    }
}
