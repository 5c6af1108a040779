package dialogs

import android.content.DialogInterface
import androidx.appcompat.app.AppCompatDialogFragment
import app.dialog.DialogCallback

/**
 * Base of the app's dialog fragments: a [callback] told when the dialog has closed, and ways to
 * close it whatever the fragment manager's state.
 */
open class BaseDialog : AppCompatDialogFragment() {
    /** Told once the dialog has closed. */
    var callback: DialogCallback? = null

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        callback?.onDialogClosed()
    }

    /** Dismisses the dialog, allowing state loss once the state has been saved. */
    fun dismissSafely() {
        if (isStateSaved) dismissAllowingStateLoss() else dismiss()
    }

    /** Drops the listeners, then dismisses the dialog, so closing it calls back no one. */
    fun close() {
        clearListeners()
        dismissSafely()
    }

    /** Drops every listener and callback the dialog holds. */
    open fun clearListeners() {
        callback = null
    }
}
