/*
 * Reads the integer preference stored under SCREENSHOTATOR_OUTPUT_HEIGHT and returns it as a
 * Double.
 */
package app.callbacks2

import android.content.Context
import app.preferences.AppPreferences

object ScreenshotHeightReader : (Context) -> Double {
    override fun invoke(ctx: Context): Double {
        val p = AppPreferences
        val ref = "SCREENSHOTATOR_OUTPUT_HEIGHT"
        return p.getInt(ctx, ref).toDouble()
    }
}
