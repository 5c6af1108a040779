package app.callbacks2

import android.content.Context
import app.display.DisplayPrefs

/**
 * Reads the configurator's initial camera distance factor that DistanceWriter stores.
 */
internal object InitialZoomGetter : (Context) -> Double {
    override fun invoke(context: Context): Double {
        return DisplayPrefs.getDouble(context, "CONFIGURATOR_INITIAL_ZOOM")
    }
}
