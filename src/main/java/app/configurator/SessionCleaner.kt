/*
 * Clears the cache by calling `AppPreferences.clear` and nothing more.
 */
package app.configurator

import app.preferences.AppPreferences
import app.session.CacheCleaner

open class SessionCleaner : CacheCleaner {

    override fun clearCache() {
        AppPreferences.clear()
    }
}
