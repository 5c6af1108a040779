package app.messages

import android.content.Context

/**
 * Shows a short message in place of a toast; long asks for the longer display.
 */
interface MessageDisplayer {
    fun show(context: Context, text: String, long: Boolean)
}
