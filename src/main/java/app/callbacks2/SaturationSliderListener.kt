package app.callbacks2

import app.controller.AppController
import app.preferences.AppPreferences
import settings.SeekBarView

/**
 * Stores the slider value as a float preference, refreshes the view, and has the running
 * configurator draw again.
 */
class SaturationSliderListener(private val owner: SettingsPresenter) : (SeekBarView, Double) -> Unit {
    override fun invoke(slider: SeekBarView, value: Double) {
        val act = owner.activity!!
        AppPreferences.putFloat(act, "SATURATION_VALUE", value.toFloat())
        val v = owner.view
        // The view may be gone; the preference is saved regardless.
        if (v != null) v.onItemSelected(slider)
        val assetLoader = AppController.assetLoader
        if (assetLoader.isActive) assetLoader.requestRendering()
    }
}
