package data

import android.content.Context
import app.network.NetworkState
import app.preferences.AppPreferences

/** The app's user session: whether the device reaches the network and whether a user logged in. */
class Session(private val context: Context) {

    /** Whether the device has a connected network. */
    val isOnline: Boolean
        get() = NetworkState.isOnline(context)

    /** Whether the app is used without a stored login (a guest). */
    val isGuest: Boolean
        get() = AppPreferences.getUsername() == null
}
