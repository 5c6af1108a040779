package com.talrerel.osmose.android.util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** Launches the deep link timeout check in the given scope. */
internal class DeepLinkLauncher(private val manager: AppOpeningManager) : (CoroutineScope) -> Job {

    override fun invoke(scope: CoroutineScope): Job {
        // The returned Job lets the caller cancel the timeout check once a deep link arrives.
        return scope.launch {
            DeepLinkTimeoutCheck(manager).run()
        }
    }
}
