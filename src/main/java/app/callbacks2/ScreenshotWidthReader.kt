package app.callbacks2

import android.content.Context
import app.preferences.AppPreferences

/**
 * Reads the stored screenshot output width.
 */
object ScreenshotWidthReader : (Context) -> Double {
    /**
     * Stored as an int and widened to Double for the callback signature.
     */
    override fun invoke(context: Context) = AppPreferences.getInt(context, "SCREENSHOTATOR_OUTPUT_WIDTH").toDouble()
}
