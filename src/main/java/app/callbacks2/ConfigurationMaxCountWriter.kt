/*
 * Stores a Double as the CONFIGURATION_MAX_COUNT integer preference; toInt drops the fraction, so
 * 7.9 is saved as 7.
 */
package app.callbacks2

import android.content.Context
import app.preferences.AppPreferences

internal object ConfigurationMaxCountWriter : (Context, Double) -> Unit {
    override fun invoke(context: Context, value: Double) {
        AppPreferences.putInt(context, "CONFIGURATION_MAX_COUNT", value.toInt())
    }
}
