/*
 * Saves a Double as the SCREENSHOTATOR_VIEW_ANGLE_HORIZONTAL integer preference; toInt drops the
 * fraction, so 59.6 becomes 59.
 */
package app.callbacks2

import android.content.Context
import app.preferences.AppPreferences

internal object ViewAngleWriter : (Context, Double) -> Unit {
    override fun invoke(context: Context, value: Double) {
        AppPreferences.putInt(context, "SCREENSHOTATOR_VIEW_ANGLE_HORIZONTAL", value.toInt())
    }
}
