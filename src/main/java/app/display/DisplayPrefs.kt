package app.display

import android.content.Context
import app.preferences.AppPreferences
import com.talrerel.osmose.core.model.enums.enums_3d.Mode3d

/**
 * Display settings kept in the app's preferences: the 3D mode, the tutorials, which guided screens
 * were already shown, the tracking filter values and store mode.
 */
object DisplayPrefs {
    private const val MODE_3D = "MODE_3D"
    private const val TUTORIALS_DISABLED = "TUTORIALS_DISABLED"
    private const val SCREEN_VISITED = "SCREEN_VISITED_"

    /** The chosen 3D mode; VIEWER when none or an unknown one is stored. */
    fun getMode3d(context: Context): Mode3d = Mode3d.safeFromValue(AppPreferences.getString(context, MODE_3D))

    fun setMode3d(context: Context, mode: Mode3d) {
        AppPreferences.putString(context, MODE_3D, mode.serverValue())
    }

    /** True unless the user turned the help tutorials off. */
    fun areTutorialsEnabled(context: Context): Boolean =
        !AppPreferences.getBoolean(context, TUTORIALS_DISABLED)

    /** Turns the help tutorials on or off. */
    fun setEnabled(context: Context, enabled: Boolean) {
        AppPreferences.putBoolean(context, TUTORIALS_DISABLED, !enabled)
    }

    /** True while the guided screen [screenId] has not been marked as seen. */
    fun isScreenUnvisited(context: Context, screenId: String): Boolean =
        !AppPreferences.getBoolean(context, SCREEN_VISITED + screenId)

    /** True while the screen [screenId] is still waiting to be shown. */
    fun isPending(context: Context, screenId: String): Boolean = isScreenUnvisited(context, screenId)

    /** Marks the screen [screenId] as seen, so it is no longer pending. */
    fun clear(context: Context, screenId: String) {
        AppPreferences.putBoolean(context, SCREEN_VISITED + screenId, true)
    }

    /** The number stored under [key], 0 when none is. */
    fun getDouble(context: Context, key: String): Double = AppPreferences.getString(context, key)?.toDouble() ?: 0.0

    fun putDouble(context: Context, value: Double, key: String) {
        AppPreferences.putString(context, key, value.toString())
    }

    /** Store mode: the app locked on the catalogue for customers, settings behind the password. */
    object FeatureToggleStore {
        /** Turns store mode on or off; the configurator platform reads it back as ENABLE_STORE_MODE. */
        fun setEnabled(context: Context, enabled: Boolean) {
            AppPreferences.putBoolean(context, "STORE_MODE", enabled)
        }
    }
}
