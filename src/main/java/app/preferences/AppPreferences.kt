package app.preferences

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's stored settings and credentials, in one SharedPreferences file.
 */
object AppPreferences {
    private const val FILE = "talrerel_preferences"

    lateinit var preferences: SharedPreferences

    fun init(context: Context) {
        preferences = open(context)
    }

    private fun open(context: Context): SharedPreferences =
        context.applicationContext.getSharedPreferences(FILE, Context.MODE_PRIVATE)

    fun getBoolean(context: Context, key: String): Boolean = open(context).getBoolean(key, false)

    fun setBoolean(context: Context, key: String, value: Boolean) {
        open(context).edit().putBoolean(key, value).apply()
    }

    fun getUsername(): String? = preferences.getString("USERNAME", null)

    fun getPassword(): String? = preferences.getString("PASSWORD", null)

    fun saveCredentials(username: String, password: String) {
        preferences.edit().putString("USERNAME", username).putString("PASSWORD", password).apply()
    }
}
