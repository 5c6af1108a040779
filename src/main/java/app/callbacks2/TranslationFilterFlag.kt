/*
 * Reads the stored TRANSLATION_FILTER_BETA value that TranslationFilterUpdater writes.
 */
package app.callbacks2

import android.content.Context
import app.display.DisplayPrefs

object TranslationFilterFlag : (Context) -> Double {
    override fun invoke(context: Context) = DisplayPrefs.getDouble(context, "TRANSLATION_FILTER_BETA")
}
