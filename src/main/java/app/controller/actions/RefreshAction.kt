/*
 * Notifies the controller of a change, then redraws the configurator's scene, in that order.
 */
package app.controller.actions

import configurator.ConfiguratorController

internal class RefreshAction(private val controller: ConfigurationController) :
    (ConfiguratorController) -> Unit {
    override fun invoke(configurator: ConfiguratorController) {
        controller.notifyChanged()
        controller.updateScene(configurator)
    }
}
