/*
 * Reads the float preference stored under the saturation key and returns it widened to a Double.
 */
package app.callbacks2

import android.content.Context
import app.preferences.AppPreferences

object SaturationValueReader : (Context) -> Double {
    override fun invoke(context: Context): Double {
        return AppPreferences.getFloat(context, "SATURATION_VALUE").toDouble()
    }
}
