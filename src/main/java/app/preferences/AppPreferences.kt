package app.preferences

import android.content.Context
import android.content.SharedPreferences
import com.talrerel.osmose.core.model.enums.enums_3d.Mode3d
import com.talrerel.osmose.core.model.objects.server.Catalog
import java.util.Currency
import java.util.Locale

/**
 * The app's stored settings and credentials, in one SharedPreferences file.
 */
object AppPreferences {
    private const val FILE = "talrerel_preferences"
    private const val AVAILABLE_MODES = "AVAILABLE_MODES_3D"
    private val FLOAT_DEFAULTS = mapOf("CONTRAST_VALUE" to 1f, "SATURATION_VALUE" to 1f)

    lateinit var preferences: SharedPreferences

    /** The application's context, kept at start for the texts read outside a screen. */
    lateinit var appContext: Context
        private set

    fun init(context: Context) {
        appContext = context.applicationContext
        preferences = open(context)
    }

    private fun open(context: Context): SharedPreferences =
        context.applicationContext.getSharedPreferences(FILE, Context.MODE_PRIVATE)

    fun getBoolean(context: Context, key: String): Boolean = open(context).getBoolean(key, false)

    fun setBoolean(context: Context, key: String, value: Boolean) {
        open(context).edit().putBoolean(key, value).apply()
    }

    fun putBoolean(context: Context, key: String, value: Boolean) = setBoolean(context, key, value)

    /** The stored text for [key], or null when none was stored. */
    fun getString(context: Context, key: String): String? = open(context).getString(key, null)

    fun putString(context: Context, key: String, value: String?) {
        open(context).edit().putString(key, value).apply()
    }

    fun getInt(context: Context, key: String): Int = open(context).getInt(key, 0)

    fun putInt(context: Context, key: String, value: Int) {
        open(context).edit().putInt(key, value).apply()
    }

    /** The stored number for [key]; contrast and saturation are 1 (the image as drawn) until set, the others 0. */
    fun getFloat(context: Context, key: String): Float = open(context).getFloat(key, FLOAT_DEFAULTS[key] ?: 0f)

    fun putFloat(context: Context, key: String, value: Float) {
        open(context).edit().putFloat(key, value).apply()
    }

    /** The 3D modes stored as available, read from their server values. */
    fun getAvailableModes(context: Context): Set<Mode3d> =
        open(context).getStringSet(AVAILABLE_MODES, emptySet())!!.map { Mode3d.safeFromValue(it) }.toSet()

    /** Stores the 3D modes the device offers (the viewer, and AR with its AR runtime) and whether that runtime is there. */
    fun setArAvailable(context: Context, available: Boolean) {
        open(context).edit()
            .putStringSet(AVAILABLE_MODES, listOfNotNull(Mode3d.VIEWER, Mode3d.AR.takeIf { available }).map { it.serverValue() }.toSet())
            .putBoolean("IS_AR_CORE_AVAILABLE", available).apply()
    }

    /** Keeps the date of the last catalogue update; null forgets it. */
    fun setLastCacheUpdate(date: String?) {
        preferences.edit().putString("LAST_CACHE_UPDATE", date).apply()
    }

    /** Removes every stored value, credentials included. */
    fun clear() {
        preferences.edit().clear().apply()
    }

    fun getUsername(): String? = preferences.getString("USERNAME", null)

    fun getPassword(): String? = preferences.getString("PASSWORD", null)

    fun saveCredentials(username: String, password: String) {
        preferences.edit().putString("USERNAME", username).putString("PASSWORD", password).apply()
    }

    /** The user's e-mail: the login they typed. */
    fun getEmail(): String? = getUsername()

    /** The preferred currency: the one of the device's country; null when its locale names none. */
    fun getCurrency(): String? = runCatching { Currency.getInstance(Locale.getDefault()).currencyCode }.getOrNull()

    /** The key of the flag telling that [catalog]'s local price settings were deleted. */
    fun deletionKey(catalog: Catalog) = "CATALOG_DELETED_" + catalog.id

    /** The key of the flag telling whether [catalog] is available on the tablet. */
    fun availabilityKey(catalog: Catalog) = "CATALOG_AVAILABLE_" + catalog.id

    /** Forgets the values stored under [keys]: each reads its default again. */
    fun remove(vararg keys: String) {
        val editor = preferences.edit()
        keys.forEach { editor.remove(it) }
        editor.apply()
    }
}
