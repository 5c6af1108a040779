package actions

import app.controller.actions.ToolboxTarget
import app.home.contract.ConfigurationController
import com.talrerel.osmose.android.activities.fragments.visualization.choosers.Chooser_Container

/**
 * The configurable targets of [target] as the chooser panel's targets controller holds them; with
 * [forceRefresh], the controller loads its sections again first.
 */
class TargetDataProvider(
    val target: ToolboxTarget,
    private val container: Chooser_Container,
    private val forceRefresh: Boolean,
) : () -> ConfigurationController.TargetGroups? {
    override fun invoke(): ConfigurationController.TargetGroups? {
        val controller = container.sectionsController() ?: return null
        if (forceRefresh) controller.clearSelection()
        return controller.data().targets
    }
}
