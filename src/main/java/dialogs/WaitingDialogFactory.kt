package dialogs

import android.os.Bundle

/** Builds the [WaitingDialog]s shown while the app works. */
object WaitingDialogFactory {
    /** A wait the user cannot stop, over the undimmed screen. */
    fun create(title: String?, message: String?): WaitingDialog = build(title, message, cancelable = false, useBackdrop = false)

    /** A wait with a cancel button; [useBackdrop] dims the screen behind it. */
    fun createCancelable(title: String?, message: String?, useBackdrop: Boolean): WaitingDialog =
        build(title, message, cancelable = true, useBackdrop = useBackdrop)

    private fun build(title: String?, message: String?, cancelable: Boolean, useBackdrop: Boolean) =
        WaitingDialog().apply {
            arguments = Bundle().apply {
                putString(WaitingDialog.TITLE_KEY, title)
                putString(WaitingDialog.MESSAGE_KEY, message)
                putBoolean(WaitingDialog.CANCELABLE_KEY, cancelable)
                putBoolean(WaitingDialog.BACKDROP_KEY, useBackdrop)
            }
        }
}
