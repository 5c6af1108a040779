/*
 * Clears the multi-selection category on every selectable item of the configurator captured at
 * construction.
 */
package app.controller.actions

import configurator.ConfiguratorController

internal class MultiselectionAction(private val project: ConfiguratorController) :
    () -> Unit {
    override fun invoke() {
        project.listenerManager.selectables.forEach {
            it.clearCategories(setOf(ProductField.MULTISELECTION))
        }
    }
}
