/*
 * Drops every callback and message queued on the fragment's main handler; passing null as the
 * token matches all of them.
 */
package com.talrerel.osmose.android.activities.fragments.visualization

import kotlin.jvm.internal.Lambda

object CancelPendingMessages
    : Lambda<Unit>(1), Function1<VisualizationFragment, Unit> {

    override fun invoke(fragment: VisualizationFragment) = fragment.mainHandler.removeCallbacksAndMessages(null)
}
