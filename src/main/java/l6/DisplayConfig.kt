package l6

import android.content.res.Resources

/** What the screen the app runs on allows. */
object DisplayConfig {
    /**
     * True on a tablet-sized screen, at least 600dp wide: by its smallest width, whatever the
     * orientation, when [smallestWidth], else by its width now.
     */
    fun isTabletLayout(resources: Resources, smallestWidth: Boolean): Boolean {
        val configuration = resources.configuration
        return (if (smallestWidth) configuration.smallestScreenWidthDp else configuration.screenWidthDp) >= 600
    }
}
