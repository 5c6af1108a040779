package app.callbacks2

import android.content.Context
import app.display.DisplayPrefs

/**
 * Reads the rotation filter minimum cutoff that RotationMinCutoffSetter writes.
 */
object RotationMinCutoffGetter : (Context) -> Double {
    override fun invoke(context: Context): Double {
        return DisplayPrefs.getDouble(context, "ROTATION_FILTER_MINCUTOFF")
    }
}
