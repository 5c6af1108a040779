/*
 * Flips multi-selection through the controller's updateSelection, passing the negated current
 * state.
 */
package app.controller.actions

import com.talrerel.osmose.core.model.configuration.ModelConfiguration
import configurator.ConfiguratorController

internal class MultiSelectionToggleAction(private val controller: ConfigurationController) : (ConfiguratorController) -> Unit {
    override fun invoke(configurator: ConfiguratorController) {
        // Turning multi-selection off always goes through; turning it on requires the global
        // multi-selection switch.
        if (ModelConfiguration.isMultiSelectionEnabled || controller.isMultiSelection) {
            controller.updateSelection(configurator, !controller.isMultiSelection)
        }
    }
}
