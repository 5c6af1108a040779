package app.callbacks2

import android.content.Context
import app.display.DisplayPrefs

/**
 * Exposes the help tutorials preference as a reader function (the settings' help switch).
 */
object DisplayDensityReader : (Context) -> Boolean {
    override fun invoke(ctx: Context): Boolean = DisplayPrefs.areTutorialsEnabled(ctx)
}
