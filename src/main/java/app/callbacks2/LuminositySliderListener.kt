package app.callbacks2

import app.controller.AppController
import app.preferences.AppPreferences
import settings.SeekBarView

class LuminositySliderListener(val controller: SettingsPresenter) : Function2<SeekBarView, Double, Unit> {
    override fun invoke(seekbar: SeekBarView, newLuminosity: Double) {
        // The value is saved before anything else runs, so a later asset refresh can read it.
        AppPreferences.putFloat(controller.activity!!, "LUMINOSITY_VALUE", newLuminosity.toFloat())
        when (SettingsPresenter.getView(controller)) {
            null -> Unit
            else -> SettingsPresenter.getView(controller)!!.onLuminosityChanged(seekbar)
        }
        // The 3D view draws again only while the configurator runs; otherwise the stored value is
        // read when it starts.
        when (AppController.assetLoader.isActive) {
            false -> return
            else -> AppController.assetLoader.refresh()
        }
    }
}
