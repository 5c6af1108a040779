/*
 * Handles a compound button toggle by passing its checked state and context to
 * DisplayPrefs.setEnabled.
 */
package app.callbacks2

import android.widget.CompoundButton
import app.display.DisplayPrefs

object OptionSwitchListener : (CompoundButton, Boolean) -> Unit {
    override fun invoke(toggle: CompoundButton, checked: Boolean) {
        val d = DisplayPrefs
        val ctx = toggle.context
        d.setEnabled(ctx, checked)
    }
}
