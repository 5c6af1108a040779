/*
 * Reads the ROTATION_FILTER_BETA double from DisplayPrefs for a context, as a function object.
 */
package app.callbacks2

import android.content.Context
import app.display.DisplayPrefs

object RotationBetaReader : (Context) -> Double {
    override fun invoke(context: Context): Double {
        return DisplayPrefs.getDouble(
            context, "ROTATION_FILTER_BETA"
        )
    }
}
