package toggles

import android.content.Context
import android.widget.CompoundButton
import app.preferences.AppPreferences

/**
 * The AR help's "do not show again" box: its state is stored as the preference
 * "CLOSE_BIG_LOADING", read back when the help is shown next.
 */
class PreferenceToggleListener(private val context: Context) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        AppPreferences.setBoolean(context, "CLOSE_BIG_LOADING", isChecked)
    }
}
