package com.talrerel.osmose.android.util

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.util.Log
import com.talrerel.osmose.android.activities.splashscreen.SplashScreenActivity
import kotlinx.coroutines.CompletableDeferred

/**
 * The app's opening: it completes with the deep link the app was opened with, or fails when none
 * comes in time ([DeepLinkTimeoutCheck]). [relaunch] starts the app again from its splash screen.
 */
class AppOpeningManager {

    /** Completes with the deep link that opened the app; fails when the opening fails. */
    val opening = CompletableDeferred<Uri>()

    /** Whether the deep link arrived. */
    val hasDeepLink: Boolean
        get() = opening.isCompleted && !opening.isCancelled

    /** Fails the opening with error; link is the deep link being opened, null when none arrived. */
    fun completeExceptionally(link: Uri?, error: Throwable) {
        Log.w(TAG, "App opening failed" + (link?.let { " for $it" } ?: ""), error)
        opening.completeExceptionally(error)
    }

    companion object {
        private const val TAG = "AppOpeningManager"

        /** Restarts the app at the splash screen in a new cleared task and finishes activity. */
        fun relaunch(activity: Activity) {
            val intent = Intent(activity, SplashScreenActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            activity.startActivity(intent)
            activity.finish()
        }
    }
}
