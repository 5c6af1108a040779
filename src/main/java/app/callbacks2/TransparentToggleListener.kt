/*
 * Saves a toggle's checked state as the SCREENSHOTATOR_OUTPUT_TRANSPARENT preference, using the
 * button's context, then notifies the app that settings changed.
 */
package app.callbacks2

import android.widget.CompoundButton
import app.controller.AppController
import app.preferences.AppPreferences

internal object TransparentToggleListener : (CompoundButton, Boolean) -> Unit {
    override fun invoke(button: CompoundButton, value: Boolean) {
        AppPreferences.putBoolean(button.context, "SCREENSHOTATOR_OUTPUT_TRANSPARENT", value)
        AppController.notifySettingsChanged()
    }
}
