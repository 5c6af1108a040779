/*
 * Selects or unselects every selectable item of the configurator, according to the flag fixed at
 * construction.
 */
package app.controller.actions

import app.listeners.SelectableItem
import configurator.ConfiguratorController

internal class SetAllSelectedAction(private val select: Boolean) : (ConfiguratorController) -> Unit {
    override fun invoke(configurator: ConfiguratorController) {
        configurator.listenerManager.selectables.forEach { selectable: SelectableItem ->
            when {
                select -> selectable.select()
                else -> selectable.unselect()
            }
        }
    }
}
