/*
 * Writes the fragment popup's state into the bundle captured at construction; the bundle is filled
 * in place and the result is Unit.
 */
package com.talrerel.osmose.android.activities.fragments.visualization

import android.os.Bundle
import kotlin.jvm.internal.Lambda

class SaveViewState(private val outState: Bundle) : Lambda<Any?>(1), Function1<VisualizationFragment, Any?> {

    override fun invoke(fragment: VisualizationFragment): Any? {
        with(fragment) {
            popup.saveState(outState)
        }
        return Unit
    }
}
