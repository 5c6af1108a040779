/*
 * Reads the stored contrast preference as a Double, for settings code that takes a getter
 * function.
 */
package app.callbacks2

import android.content.Context
import app.preferences.AppPreferences

object ContrastValueGetter : (Context) -> Double {
    override fun invoke(ctx: Context): Double {
        return AppPreferences.getFloat(
            ctx,
            "CONTRAST_VALUE"
        ).toDouble()
    }
}
