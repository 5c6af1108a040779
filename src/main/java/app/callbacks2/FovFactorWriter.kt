package app.callbacks2

import android.content.Context
import app.preferences.AppPreferences

/**
 * Stores the field-of-view factor; fractions are dropped by toInt, so 2.5 is stored as 2.
 */
internal object FovFactorWriter : (Context, Double) -> Unit {
    override fun invoke(context: Context, value: Double) {
        AppPreferences.putInt(context, "SCREENSHOTATOR_FOV_FACTOR", value.toInt())
    }
}
