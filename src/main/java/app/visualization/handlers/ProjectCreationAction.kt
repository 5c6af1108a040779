package app.visualization.handlers

import android.content.DialogInterface
import app.controller.AppController
import dialogs.CartDialog

/** The question on a configuration in no project (PROJECT_NEEDS_CREATION): its positive answer saves it as a new project. */
object ProjectCreationAction : CartDialog.ButtonAction {
    private fun readResolve(): Any = ProjectCreationAction

    override fun onButtonClick(dialog: CartDialog, which: Int) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            AppController.getSceneState().createProject(AppController.assetLoader.data().session.project)
        }
    }
}
