/*
 * Reads the screenshot output width and height from the app preferences and wraps them, as a
 * preset, in the setting.
 */
package app.settings

import android.content.Context
import app.download.ScreenshotBuilder
import app.preferences.AppPreferences

/**
 * The screenshot preset setting: the output size the screenshot generator writes.
 */
class ScreenshotPresetSetting(val value: ScreenshotBuilder.Preset) {
    companion object {
        /**
         * Each call builds a new preset from the two stored integers, width first, then height;
         * nothing is kept between calls.
         */
        fun current(context: Context): ScreenshotPresetSetting = ScreenshotPresetSetting(
            ScreenshotBuilder.Preset(
                AppPreferences.getInt(context, "SCREENSHOTATOR_OUTPUT_WIDTH"),
                AppPreferences.getInt(context, "SCREENSHOTATOR_OUTPUT_HEIGHT"),
            ),
        )
    }
}
