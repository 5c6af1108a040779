package com.talrerel.osmose.android.activities.fragments.visualization

import kotlin.jvm.internal.Lambda

object ClearPendingCenterAction : Lambda<Any?>(2), Function2<VisualizationFragment, Function0<Boolean>, Any?> {

    // Runs and clears a pending dismiss action if there is one, otherwise falls back to the default value
    override fun invoke(fragment: VisualizationFragment, defaultValue: Function0<Boolean>): Any? =
        fragment.centerView.onDismissed.let { pendingOnDismiss ->
            pendingOnDismiss?.let {
                // The pending action runs before the field is cleared, so a dismiss action that
                // sets a new pending action has it wiped straight after.
                pendingOnDismiss.invoke()
                fragment.centerView.onDismissed = null
                true
            } ?: defaultValue.invoke()
        }
}
