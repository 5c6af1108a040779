/*
 * Reads the SCREENSHOTATOR_VIEW_ANGLE_HORIZONTAL integer preference and returns it widened to a
 * Double.
 */
package app.callbacks2

import android.content.Context
import app.preferences.AppPreferences

internal object ViewAngleReader : (Context) -> Double {
    override fun invoke(context: Context): Double {
        return AppPreferences.getInt(context, "SCREENSHOTATOR_VIEW_ANGLE_HORIZONTAL").toDouble()
    }
}
