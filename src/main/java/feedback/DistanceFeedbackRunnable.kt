package feedback

import android.app.Activity
import android.view.View
import com.talrerel.osmose.android.activities.fragments.visualization.VisualizationFragment
import com.talrerel.osmose.android.sofadreams.R
import tracking.TrackingStatus
import utils.ViewUtils

/**
 * Tells the user how to hold the tablet while the AR marker tracking starts: [centerView] shows
 * the initializing tutorial, its arrows while the tablet is too close to the marker ([distance]),
 * and a line saying what to change first (distance, then [orientation]).
 */
class DistanceFeedbackRunnable(
    private val centerView: VisualizationFragment.CenterView,
    private val distance: TrackingStatus.DistanceState,
    private val fragment: VisualizationFragment,
    private val orientation: TrackingStatus.OrientationState,
) : Runnable {
    override fun run() {
        val activity = fragment.context as? Activity ?: return
        centerView.showTutorial(activity, VisualizationFragment.TutorialState.AR_MARKER_INITIALIZING)
        val tooClose = distance == TrackingStatus.DistanceState.DISTANCE_NOT_ENOUGH
        val arrows = if (tooClose) View.VISIBLE else View.INVISIBLE
        centerView.distanceLeftArrow.visibility = arrows
        centerView.distanceRightArrow.visibility = arrows
        val message = when {
            tooClose -> R.string.visualization_feedback_distance
            orientation == TrackingStatus.OrientationState.ORIENTATION_NOT_ENOUGH -> R.string.visualization_feedback_orientation
            else -> R.string.visualization_feedback_hold
        }
        ViewUtils.changeText(centerView.arTutoText, activity.getString(message))
    }
}
