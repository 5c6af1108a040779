package app.callbacks2

import android.content.Context
import app.display.DisplayPrefs

/**
 * Exposes the display density preference as a reader function.
 */
object DisplayDensityReader : (Context) -> Float {
    override fun invoke(ctx: Context): Float = DisplayPrefs.getDensity(ctx)
}
