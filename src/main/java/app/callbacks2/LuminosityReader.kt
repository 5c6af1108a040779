/*
 * Reads the stored LUMINOSITY_VALUE float preference for a context and widens it to Double.
 */
package app.callbacks2

import android.content.Context
import app.preferences.AppPreferences

object LuminosityReader : (Context) -> Double {
    override fun invoke(context: Context): Double {
        return AppPreferences.getFloat(
            context, "LUMINOSITY_VALUE"
        ).toDouble()
    }
}
