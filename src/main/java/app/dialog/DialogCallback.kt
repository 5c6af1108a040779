package app.dialog

/** Told when a dialog has closed, whichever way it was closed. */
interface DialogCallback {
    /** The dialog is gone; by default nothing more happens. */
    fun onDialogClosed() {}
}
