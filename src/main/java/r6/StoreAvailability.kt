package r6

import android.app.Activity
import app.preferences.AppPreferences

/**
 * Whether store mode can be offered: it locks the settings behind the user's password, so it
 * needs one stored.
 */
class StoreAvailability private constructor(private val password: String?) {

    fun isAvailable(): Boolean = !password.isNullOrEmpty()

    companion object {
        fun forActivity(activity: Activity) = StoreAvailability(AppPreferences.getString(activity, "PASSWORD"))
    }
}
