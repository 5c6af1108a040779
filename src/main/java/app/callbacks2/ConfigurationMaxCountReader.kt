/*
 * Reads the CONFIGURATION_MAX_COUNT integer preference and widens it to a Double for callers
 * expecting a (Context) -> Double.
 */
package app.callbacks2

import android.content.Context
import app.preferences.AppPreferences

internal object ConfigurationMaxCountReader : (Context) -> Double {
    override fun invoke(context: Context): Double {
        return AppPreferences.getInt(context, "CONFIGURATION_MAX_COUNT").toDouble()
    }
}
