package app.callbacks2

import android.content.Context
import app.display.DisplayPrefs

/**
 * Stores the new translation filter value, then notifies [owner].
 */
class TranslationFilterUpdater(
    private val owner: SettingsPresenter
) : (Context, Double) -> Unit {
    override fun invoke(context: Context, price: Double) {
        // The value is stored before sync starts so the sync sees it.
        DisplayPrefs.putDouble(context, price, "TRANSLATION_FILTER_BETA")
        owner.startSync()
    }
}
