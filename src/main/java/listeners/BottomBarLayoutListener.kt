package listeners

import android.view.View
import com.talrerel.osmose.android.activities.fragments.visualization.VisualizationFragment
import com.talrerel.osmose.android.sofadreams.R
import com.talrerel.osmose.android.util.views.layouts.TalrerelButtonLayout

/**
 * Keeps the background of [fragment]'s bottom button bar as tall as the bar: each time the bar is
 * laid out, the background takes its button height.
 */
class BottomBarLayoutListener(private val fragment: VisualizationFragment) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        view: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int,
    ) {
        val bar = view as? TalrerelButtonLayout ?: return
        val background = fragment.root.findViewById<View>(R.id.fragment_visualization_bottom_background) ?: return
        val params = background.layoutParams ?: return
        val height = bar.buttonHeight
        if (params.height != height) {
            params.height = height
            // Not during this layout pass: the new height is laid out on the next one.
            background.post { background.layoutParams = params }
        }
    }
}
