/*
 * Reads the translation filter minimum cutoff from the display preferences, as a getter function
 * for settings code.
 */
package app.callbacks2

import android.content.Context
import app.display.DisplayPrefs

object TranslationFilterMinCutoffGetter : (Context) -> Double {
    override fun invoke(ctx: Context): Double {
        return DisplayPrefs.getDouble(
            ctx,
            "TRANSLATION_FILTER_MINCUTOFF"
        )
    }

}
