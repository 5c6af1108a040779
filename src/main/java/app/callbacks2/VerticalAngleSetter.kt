package app.callbacks2

import android.content.Context
import app.preferences.AppPreferences

/**
 * Stores the vertical view angle; fractions are dropped by toInt.
 */
internal object VerticalAngleSetter : (Context, Double) -> Unit {
    override fun invoke(context: Context, value: Double) {
        AppPreferences.putInt(context, "SCREENSHOTATOR_VIEW_ANGLE_VERTICAL", value.toInt())
    }
}
