package tutorials

import android.view.View
import androidx.fragment.app.FragmentManager
import actions.StepSelectAction
import com.talrerel.osmose.android.activities.fragments.visualization.VisualizationMainFragment
import com.talrerel.osmose.android.util.VisualizationSteps

/**
 * The AR tutorial's "choose a product" line: takes the configurator screen the line is shown in to
 * the catalogue step, to pick the furniture to place.
 */
class ChooseProductClickListener private constructor() : View.OnClickListener {
    override fun onClick(view: View) {
        val fragment = FragmentManager.findFragment<VisualizationMainFragment>(view)
        fragment.runOnController(StepSelectAction(VisualizationSteps.Step.CATALOG, fragment))
    }

    companion object {
        @JvmField
        val INSTANCE = ChooseProductClickListener()
    }
}
