package app.visualization.handlers

import android.content.DialogInterface
import app.controller.AppController
import dialogs.CartDialog

/** The question on a changed project (PROJECT_NEEDS_SAVING): its positive answer saves the configurator's project. */
object ProjectSavingAction : CartDialog.ButtonAction {
    private fun readResolve(): Any = ProjectSavingAction

    override fun onButtonClick(dialog: CartDialog, which: Int) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            AppController.getSceneState().save(AppController.assetLoader.data().session.project)
        }
    }
}
