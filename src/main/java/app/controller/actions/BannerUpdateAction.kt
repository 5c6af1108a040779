/*
 * Pushes a banner recap to every selectable item held by the configurator's listener manager,
 * along with the controller's current mode.
 */
package app.controller.actions

import app.listeners.SelectableItem
import com.talrerel.osmose.core.model.objects.runtime.views.TopBannerRecap
import configurator.ConfiguratorController

internal class BannerUpdateAction(
    private val controller: ConfigurationController,
    private val select: Boolean,
    private val recap: TopBannerRecap
) : (ConfiguratorController) -> Unit {
    override fun invoke(configurator: ConfiguratorController) {
        // The select flag is passed inverted, so an action built with select = true hands each
        // item false.
        configurator.listenerManager.selectables.forEach { selectable: SelectableItem ->
            selectable.updateBanner(controller.currentMode(), !select, recap)
        }
    }
}
