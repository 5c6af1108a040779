package config

import android.app.Activity
import app.preferences.AppPreferences
import com.talrerel.osmose.android.sofadreams.R

/** The screenshot generator's output size, picked in tools_screenshot_dimensions_values. */
object ConfigHolder {
    /** Picking an entry ("width x height") also sets the output width and height to it. */
    val provider = object : ListSetting("SCREENSHOTATOR_DIMENSIONS") {
        override fun select(activity: Activity, index: Int) {
            super.select(activity, index)
            val size = activity.resources.getStringArray(R.array.tools_screenshot_dimensions_values)[index]
                .split("x").map { it.trim().toInt() }
            AppPreferences.putInt(activity, "SCREENSHOTATOR_OUTPUT_WIDTH", size[0])
            AppPreferences.putInt(activity, "SCREENSHOTATOR_OUTPUT_HEIGHT", size[1])
        }
    }
}
