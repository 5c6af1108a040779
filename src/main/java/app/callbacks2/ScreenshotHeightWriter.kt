/*
 * Stores a Double as the SCREENSHOTATOR_OUTPUT_HEIGHT integer preference; toInt truncates, so
 * 720.9 becomes 720.
 */
package app.callbacks2

import android.content.Context
import app.preferences.AppPreferences

object ScreenshotHeightWriter : (Context, Double) -> Unit {
    override fun invoke(ctx: Context, value: Double) {
        val p = AppPreferences
        val ref = "SCREENSHOTATOR_OUTPUT_HEIGHT"
        p.putInt(ctx, ref, value.toInt())
    }
}
