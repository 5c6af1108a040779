/*
 * Returns the boolean preference stored under SCREENSHOTATOR_OUTPUT_TRANSPARENT for the given
 * context.
 */
package app.callbacks2

import android.content.Context
import app.preferences.AppPreferences

object ScreenshotTransparentReader : (Context) -> Boolean {
    override fun invoke(ctx: Context): Boolean {
        val p = AppPreferences
        val ref = "SCREENSHOTATOR_OUTPUT_TRANSPARENT"
        return p.getBoolean(ctx, ref)
    }
}
