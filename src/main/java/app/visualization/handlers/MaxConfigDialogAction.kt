package app.visualization.handlers

import dialogs.CartDialog

/** The furniture limit's warning (MAXIMUM_CONFIG_REACHED): its button closes it. */
object MaxConfigDialogAction : CartDialog.ButtonAction {
    private fun readResolve(): Any = MaxConfigDialogAction

    override fun onButtonClick(dialog: CartDialog, which: Int) = dialog.dismissSafely()
}
