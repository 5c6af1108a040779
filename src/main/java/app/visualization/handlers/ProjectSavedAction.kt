package app.visualization.handlers

import dialogs.CartDialog

/** The project saved message (PROJECT_SAVED): its button closes it. */
object ProjectSavedAction : CartDialog.ButtonAction {
    private fun readResolve(): Any = ProjectSavedAction

    override fun onButtonClick(dialog: CartDialog, which: Int) = dialog.dismissSafely()
}
