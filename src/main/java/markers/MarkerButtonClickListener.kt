package markers

import android.view.View
import com.talrerel.osmose.android.activities.fragments.visualization.VisualizationFragment
import com.talrerel.osmose.android.util.AnimationKind
import utils.ViewAnimator

/**
 * The marker button of the AR search tutorial: opens the marker menu ([markerActions]: back, mail,
 * print) in [centerView] in its place, or closes it with [closeMarkerMenu] when it is open.
 */
class MarkerButtonClickListener(
    private val markerActions: View,
    private val centerView: VisualizationFragment.CenterView,
    private val closeMarkerMenu: () -> Unit,
) : View.OnClickListener {
    override fun onClick(view: View) {
        if (markerActions.visibility == View.VISIBLE && markerActions.translationY == 0f) {
            closeMarkerMenu()
            return
        }
        ViewAnimator.with(view, AnimationKind.ALPHA_OUT).start()
        markerActions.visibility = View.VISIBLE
        markerActions.animate().cancel()
        markerActions.animate().translationY(0f).start()
    }
}
