package app.callbacks2

import app.controller.AppController
import app.preferences.AppPreferences
import settings.SeekBarView

internal class ContrastSliderListener(
    private val owner: SettingsPresenter
) : (SeekBarView, Double) -> Unit {
    override fun invoke(slider: SeekBarView, position: Double) {
        // Saves the slider position as the contrast value, updates the view, and refreshes the
        // configurator's selection only when it is active.
        AppPreferences.putFloat(
            owner.activity!!,
            "CONTRAST_VALUE",
            position.toFloat()
        )
        SettingsPresenter.getView(owner)?.onItemSelected(slider)
        if (AppController.assetLoader.isActive) {
            AppController.assetLoader.refreshSelection()
        }
    }
}
