/*
 * Saves a Double as the screenshot output width; toInt drops the fraction, so 1280.9 is stored as
 * 1280.
 */
package app.callbacks2

import android.content.Context
import app.preferences.AppPreferences

object ScreenshotWidthWriter : (Context, Double) -> Unit {
    override fun invoke(context: Context, value: Double) {
        AppPreferences.putInt(context, "SCREENSHOTATOR_OUTPUT_WIDTH", value.toInt())
    }
}
