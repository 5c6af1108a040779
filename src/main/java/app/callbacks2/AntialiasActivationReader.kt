/*
 * Reads the stored ANTIALIAS_ACTIVATION flag from AppPreferences for a given context, as a
 * function object.
 */
package app.callbacks2

import android.content.Context
import app.preferences.AppPreferences

object AntialiasActivationReader : (Context) -> Boolean {
    override fun invoke(context: Context): Boolean {
        return AppPreferences.getBoolean(
            context, "ANTIALIAS_ACTIVATION"
        )
    }
}
