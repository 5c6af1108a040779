/*
 * Stand-in for Firebase Crashlytics, the crash reporting service, which is not served here: the
 * platform reports its errors and log lines to it when crash reporting is on; it writes them to
 * the Android log instead of sending them.
 */
package com.google.firebase.crashlytics

import android.util.Log

class FirebaseCrashlytics private constructor() {

    fun recordException(throwable: Throwable) {
        Log.w(TAG, "recorded", throwable)
    }

    fun log(message: String) {
        Log.i(TAG, message)
    }

    companion object {
        private const val TAG = "CrashReporting"
        private val instance = FirebaseCrashlytics()

        @JvmStatic
        fun getInstance(): FirebaseCrashlytics = instance
    }
}
