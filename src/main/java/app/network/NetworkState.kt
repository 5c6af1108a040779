/*
 * Tells whether the active network is connected, using the deprecated network info.
 */
package app.network

import android.content.Context
import android.net.ConnectivityManager

/**
 * Whether the device has a network connection.
 */
object NetworkState {
    @Suppress("DEPRECATION")
    fun isOnline(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network, null is not equal to true, so the result is false.
        return manager.activeNetworkInfo?.isConnected == true
    }
}
