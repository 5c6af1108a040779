package app.callbacks2

import android.content.Context
import app.display.DisplayPrefs

/**
 * Stores the configurator's initial camera distance factor, fractions kept.
 */
internal object DistanceWriter : (Context, Double) -> Unit {
    override fun invoke(context: Context, value: Double) {
        DisplayPrefs.putDouble(context, value, "CONFIGURATOR_INITIAL_ZOOM")
    }
}
