package app.whitepage

import app.controller.AppController
import com.talrerel.osmose.core.model.enums.enums_3d.Mode3d
import configurator.ConfiguratorController
import views.WhitePageView

/**
 * Sets up the white page view for the controller's current mode
 */
class WhitePageEditorAction(
    private val presenter: WhitePagePresenter,
) : (ConfiguratorController) -> Unit {

    override fun invoke(controller: ConfiguratorController) {
        val state = controller.dataStore
        val mode = state.mode
        // A fresh view is created only in editor mode; in every other mode any existing view is
        // cleared.
        if (mode == Mode3d.WHITEPAGE_EDITOR) {
            presenter.view = WhitePageView.create()
            val capacity = AppController.getCurrent().viewportSize()
            // The viewport size is passed as is: x becomes the width and y the height.
            presenter.view!!.setViewport(
                whitePageWidth = capacity.x,
                whitePageHeight = capacity.y,
            )
        } else {
            presenter.clearView()
        }
        // The configuration is applied first and the mode second; default modes are not applied in
        // either step.
        presenter.applyConfiguration(
            configuration = state.configuration,
            applyDefaultMode = false,
        )
        presenter.setMode(
            mode = mode,
            applyDefaultMode = false,
        )
    }
}
