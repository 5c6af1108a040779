package app.callbacks2

import android.content.Context
import app.display.DisplayPrefs

/**
 * Reads the translation filter derivative cutoff stored under its own key.
 */
object TranslationFilterDcutoffGetter : (Context) -> Double {
    override fun invoke(context: Context): Double {
        return DisplayPrefs.getDouble(context, "TRANSLATION_FILTER_DCUTOFF")
    }
}
