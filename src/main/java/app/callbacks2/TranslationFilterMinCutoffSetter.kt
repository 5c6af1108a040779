/*
 * Writes the translation filter minimum cutoff to the display preferences, then asks the owning
 * settings presenter to start a sync.
 */
package app.callbacks2

import android.content.Context
import app.display.DisplayPrefs

internal class TranslationFilterMinCutoffSetter(
    private val owner: SettingsPresenter
) : (Context, Double) -> Unit {
    override fun invoke(ctx: Context, value: Double) {
        DisplayPrefs.putDouble(
            ctx,
            value,
            "TRANSLATION_FILTER_MINCUTOFF"
        )
        SettingsPresenter.startSync(owner)
    }
}
