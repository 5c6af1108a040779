package app.callbacks2

import android.content.Context
import app.preferences.AppPreferences

/**
 * Field-of-view factor of the screenshot generator, stored as an Int, as the configurator reads it.
 */
internal object FovFactorReader : (Context) -> Double {
    override fun invoke(context: Context): Double {
        return AppPreferences.getInt(context, "SCREENSHOTATOR_FOV_FACTOR").toDouble()
    }
}
