package actions

import app.controller.AppController
import app.controller.actions.ApplySelectionAction
import app.controller.actions.HideAllAction
import app.controller.actions.SetAllSelectedAction
import app.home.contract.NavigationController
import configurator.ConfiguratorController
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
        // Leaving the configuration ends a multi-selection and folds the screen's menus.
        if (step != VisualizationSteps.Step.CONFIGURATION) (AppController.assetLoader as ConfiguratorController).let {
            ApplySelectionAction(it.configurationController).invoke(it)
            it.settings().setMultiSelectionActive(false)
            SetAllSelectedAction(false).invoke(it)
            HideAllAction(it).invoke()
        }
        controller.refresh()
    }
}
