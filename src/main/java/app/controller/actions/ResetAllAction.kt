/*
 * A stateless singleton that resets every selectable item of whatever configurator it is invoked
 * with.
 */
package app.controller.actions

import app.listeners.SelectableItem
import configurator.ConfiguratorController

internal object ResetAllAction : (ConfiguratorController) -> Unit {
    override fun invoke(configurator: ConfiguratorController) {
        configurator.listenerManager.selectables.forEach { selectable: SelectableItem ->
            selectable.reset()
        }
    }
}
