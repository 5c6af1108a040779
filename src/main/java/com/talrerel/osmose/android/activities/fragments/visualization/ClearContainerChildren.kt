/*
 * Removes children that are still animating away from both toolbox containers, so those
 * disappearing views are no longer drawn.
 */
package com.talrerel.osmose.android.activities.fragments.visualization

import kotlin.jvm.internal.Lambda

object ClearContainerChildren
    : Lambda<Any?>(1), Function1<VisualizationFragment, Any?> {
    override fun invoke(fragment: VisualizationFragment): Any? = with(fragment) {
        toolboxLeftContainer.clearDisappearingChildren()
        toolboxRightContainer.clearDisappearingChildren()
    }
}
