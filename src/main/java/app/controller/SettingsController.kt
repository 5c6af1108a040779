package app.controller

import app.preferences.AppPreferences

/**
 * The configurator's settings switched from its screens rather than the settings list.
 */
object SettingsController {
    /** Shows the auto help ([shown]) or never again: the setting the AR auto help reads. */
    fun setAutoHelp(shown: Boolean) {
        AppPreferences.setBoolean(AppPreferences.appContext, "NEVER_DISPLAY_AUTO_HELP_IN_AR", !shown)
    }
}
