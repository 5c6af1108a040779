/*
 * Sets the presenter's mode to the controller's current mode, with applyDefaultMode set to false.
 */
package app.whitepage

import configurator.ConfiguratorController

class WhitePageDisableAction(
    private val presenter: WhitePagePresenter,
) : (ConfiguratorController) -> Unit {
    override fun invoke(controller: ConfiguratorController) {
        presenter.setMode(
            mode = controller.dataStore.mode,
            applyDefaultMode = false,
        )
    }
}
