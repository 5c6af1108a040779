/*
 * Click callback that writes the button's new checked state to the ANTIALIAS_ACTIVATION
 * preference, then calls SettingsPresenter.stopSync with the held presenter.
 */
package app.callbacks2

import android.widget.CompoundButton
import app.preferences.AppPreferences

class AntialiasToggleListener(consumer: SettingsPresenter) : (CompoundButton, Boolean) -> Unit {
    val consumer: SettingsPresenter

    init {
        this.consumer = consumer
    }

    override fun invoke(button: CompoundButton, enabled: Boolean) {
        AppPreferences.putBoolean(button.context, "ANTIALIAS_ACTIVATION", enabled)
        SettingsPresenter.stopSync(consumer)
    }
}
