package config

import android.app.Activity
import android.content.Context
import app.preferences.AppPreferences

/** A setting picked in a list: the position picked, kept in the preferences under [key]. */
open class ListSetting(private val key: String) {

    /** The stored position, [config]. */
    class Loaded(val config: Int)

    fun load(context: Context) = Loaded(AppPreferences.getInt(context, key))

    open fun select(activity: Activity, index: Int) {
        AppPreferences.putInt(activity, key, index)
    }
}
