package tools

import android.content.pm.ApplicationInfo
import app.preferences.AppPreferences

/**
 * Switches fixed by the build.
 */
object BuildFlags {
    /** Debuggable builds may start the catalogue download from the debug screen. */
    val debugDownload: Boolean
        get() = (AppPreferences.appContext.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
}
