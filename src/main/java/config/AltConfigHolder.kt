package config

/** The screenshot generator's overlay, picked in tools_screenshot_overlay_values. */
object AltConfigHolder {
    val provider = ListSetting("SCREENSHOTATOR_OVERLAY")
}
