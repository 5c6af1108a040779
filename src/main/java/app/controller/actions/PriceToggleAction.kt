/*
 * Closes any open toolbox, then clears the price-toggle category on every selectable item.
 */
package app.controller.actions

import app.listeners.SelectableItem
import configurator.ConfiguratorController

internal class PriceToggleAction(private val controller: ConfigurationController) :
    (ConfiguratorController) -> Unit {
    override fun invoke(configurator: ConfiguratorController) {
        controller.setToolbox(ProductAction.NO_TOOLBOX)
        configurator.listenerManager.selectables.forEach { selectable: SelectableItem ->
            selectable.clearCategories(
                setOf(
                    ProductField.PRICE_TOGGLE,
                ),
            )
            // The notification is sent once per item inside the loop, and not at all when there
            // are no selectables.
            controller.notifyChanged()
        }
    }
}
