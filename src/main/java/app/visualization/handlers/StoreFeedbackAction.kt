package app.visualization.handlers

import android.content.DialogInterface
import app.controller.AppController
import dialogs.CartDialog
import dialogs.StoreFeedbackDialog

/** The store's feedback question (STORE_FEEDBACK): its positive answer opens the dialog's page. */
object StoreFeedbackAction : CartDialog.ButtonAction {
    private fun readResolve(): Any = StoreFeedbackAction

    override fun onButtonClick(dialog: CartDialog, which: Int) {
        val url = (dialog as? StoreFeedbackDialog)?.url
        if (which == DialogInterface.BUTTON_POSITIVE && url != null) {
            AppController.getAppImplementation().hasFeature(url)
        }
    }
}
