/*
 * Stores the rotation filter cutoff in the display preferences, then asks the owning settings
 * presenter to start a sync.
 */
package app.callbacks2

import android.content.Context
import app.display.DisplayPrefs

internal class RotationFilterCutoffSetter(
    private val owner: SettingsPresenter
) : (Context, Double) -> Unit {
    override fun invoke(ctx: Context, value: Double) {
        DisplayPrefs.putDouble(
            ctx,
            value,
            "ROTATION_FILTER_DCUTOFF"
        )
        SettingsPresenter.startSync(owner)
    }
}
