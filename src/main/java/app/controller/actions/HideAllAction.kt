/*
 * Hides every selectable item of the configurator captured at construction, so invoking it takes
 * no argument.
 */
package app.controller.actions

import app.listeners.SelectableItem
import configurator.ConfiguratorController

internal class HideAllAction(private val project: ConfiguratorController) :
    () -> Unit {
    override fun invoke() {
        project.listenerManager.selectables.forEach { selectable: SelectableItem ->
            selectable.hide()
        }
    }
}
