package app.callbacks2

import android.content.Context
import app.display.DisplayPrefs

/**
 * Stores the translation filter derivative cutoff that TranslationFilterDcutoffGetter reads,
 * then starts a sync on the owning presenter.
 */
class TranslationFilterDcutoffSetter(private val owner: SettingsPresenter) : (Context, Double) -> Unit {
    override fun invoke(context: Context, value: Double) {
        DisplayPrefs.putDouble(context, value, "TRANSLATION_FILTER_DCUTOFF")
        SettingsPresenter.startSync(owner)
    }
}
