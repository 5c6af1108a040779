package com.talrerel.osmose.android.activities.fragments.visualization

import android.view.View
import com.talrerel.osmose.android.sofadreams.R
import com.talrerel.osmose.android.util.AnimationKind
import utils.ViewAnimator

/**
 * Closes the marker menu of the AR search tutorial: [markerActions] slide down out of sight and
 * the marker button of [centerView] comes back.
 */
class MarkerActionsCloser(
    private val markerActions: View,
    private val centerView: VisualizationFragment.CenterView,
) : () -> Unit {
    override fun invoke() {
        ViewAnimator.with(markerActions, AnimationKind.TO_THE_BOTTOM).apply { hideOnEnd = true }.start()
        centerView.container.findViewById<View>(R.id.fragment_visualization_tuto_marker_button)?.let {
            ViewAnimator.with(it, AnimationKind.ALPHA_IN).start()
        }
    }
}
