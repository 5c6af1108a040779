/*
 * Wraps the controller's updateSelection as a callback on a configurator, always passing false as
 * its second argument.
 */
package app.controller.actions

import configurator.ConfiguratorController

internal class ApplySelectionAction(private val controller: ConfigurationController) : (ConfiguratorController) -> Unit {
    override fun invoke(configurator: ConfiguratorController) {
        controller.updateSelection(configurator, false)
    }
}
