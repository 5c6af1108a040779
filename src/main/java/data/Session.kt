package data

import android.content.Context
import android.net.ConnectivityManager
import app.preferences.AppPreferences

/** The app's user session: whether the device reaches the network and whether a user logged in. */
class Session(private val context: Context) {

    /** Whether the device has a connected network. */
    @Suppress("DEPRECATION")
    val isOnline: Boolean
        get() = (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
            .activeNetworkInfo?.isConnected == true

    /** Whether the app is used without a stored login (a guest). */
    val isGuest: Boolean
        get() = AppPreferences.getUsername() == null
}
