/*
 * Reads the ROTATION_FILTER_DCUTOFF double from DisplayPrefs for a context, as a function object.
 */
package app.callbacks2

import android.content.Context
import app.display.DisplayPrefs

object RotationDcutoffReader : (Context) -> Double {
    override fun invoke(context: Context): Double {
        return DisplayPrefs.getDouble(
            context, "ROTATION_FILTER_DCUTOFF"
        )
    }
}
