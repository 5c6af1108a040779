package app.strings

import android.content.Context

/**
 * Gives the text of a string resource in place of the app's own; null keeps the app's text.
 */
interface StringResolver {
    fun getString(context: Context, resId: Int): String?
}
