/*
 * Stores a new value under ROTATION_FILTER_MINCUTOFF in DisplayPrefs, value before key, then calls
 * SettingsPresenter.startSync with the held presenter.
 */
package app.callbacks2

import android.content.Context
import app.display.DisplayPrefs

class RotationMinCutoffSetter(consumer: SettingsPresenter) : (Context, Double) -> Unit {
    val consumer: SettingsPresenter

    init {
        this.consumer = consumer
    }

    override fun invoke(context: Context, value: Double) {
        DisplayPrefs.putDouble(context, value, "ROTATION_FILTER_MINCUTOFF")
        SettingsPresenter.startSync(consumer)
    }
}
