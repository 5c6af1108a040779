/*
 * Resets the controller, first sending onBack to every navigation listener when the controller's
 * mode counts as in-app.
 */
package app.controller.actions

import app.listeners.NavigationListener
import configurator.ConfiguratorController

internal class RefreshSelectionAction(private val controller: ConfigurationController) :
    (ConfiguratorController) -> Unit {
    override fun invoke(configurator: ConfiguratorController) {
        if (ConfigurationController.isInApp(
                controller.mode,
            )
        ) {
            configurator.listenerManager.navigationListeners.forEach { obj: NavigationListener -> obj.onBack() }
        }
        // The reset runs in every mode, not only in-app.
        controller.reset()
    }
}
