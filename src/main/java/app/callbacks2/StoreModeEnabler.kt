package app.callbacks2

import app.display.DisplayPrefs
import ui.KeyboardUtils

/**
 * Stores the store mode flag, hides the keyboard and queues the store mode start.
 */
class StoreModeEnabler(
    private val owner: SettingsPresenter,
    private val enabled: Boolean
       ) : () -> Unit {
    override fun invoke() {
        DisplayPrefs.FeatureToggleStore.setEnabled(owner.activity!!, enabled)
        KeyboardUtils.hideKeyboard(owner.activity!!.currentFocus)
        // Registered under a fixed key, so repeated toggles share one entry.
        owner.disposables.replaceDisposables(
            "StoreModeStarter",
            StoreModeStarterTask(owner)
        )
    }
}
