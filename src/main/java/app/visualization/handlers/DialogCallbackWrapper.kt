package app.visualization.handlers

import app.dialog.DialogCallback
import app.function.Action

/** Runs [action] once the dialog it is set on has closed. */
class DialogCallbackWrapper(private val action: Action) : DialogCallback {
    override fun onDialogClosed() {
        action.call()
    }
}
