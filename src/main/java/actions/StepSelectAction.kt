package actions

import app.home.contract.NavigationController
import com.talrerel.osmose.android.activities.fragments.visualization.VisualizationMainFragment
import com.talrerel.osmose.android.util.VisualizationSteps

/**
 * Moves the configurator screen to [step] (a step button was pressed): the fragment takes the step
 * and its controller draws the screen again. Nothing happens while the controller is not active.
 */
class StepSelectAction(
    private val step: VisualizationSteps.Step,
    private val fragment: VisualizationMainFragment,
) : (NavigationController) -> Unit {
    override fun invoke(controller: NavigationController) {
        if (!controller.isActive()) return
        fragment.selectedStep = step
        controller.refresh()
    }
}
