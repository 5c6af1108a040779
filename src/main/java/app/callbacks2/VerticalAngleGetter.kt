package app.callbacks2

import android.content.Context
import app.preferences.AppPreferences

/**
 * Vertical view angle of the screenshot generator, stored as an Int and returned as Double.
 */
internal object VerticalAngleGetter : (Context) -> Double {
    override fun invoke(context: Context): Double {
        return AppPreferences.getInt(context, "SCREENSHOTATOR_VIEW_ANGLE_VERTICAL").toDouble()
    }
}
