/*
 * Calls refreshSlides on the given fragment; the result is Unit.
 */
package com.talrerel.osmose.android.activities.fragments.visualization

import kotlin.jvm.internal.Lambda

object RefreshView
    : Lambda<Any?>(1), Function1<VisualizationFragment, Any?> {

    override fun invoke(fragment: VisualizationFragment) {
        fragment.refreshSlides()
    }
}
