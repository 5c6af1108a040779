/*
 * Saves the photos of the capture that the editor passed at construction holds, and logs any
 * failure of that save.
 */
package app.whitepage

import android.util.Log
import app.capture.CaptureRepository
import app.controller.AppController
import io.reactivex.functions.Consumer

/**
 * Stores the photos of the capture [holder] commits on the capture's row.
 */
class CommitAction(private val holder: CaptureController) : (CaptureController) -> Unit {
    override fun invoke(editor: CaptureController) {
        // With no capture in the editor, nothing is saved.
        val capture = holder.capture ?: return
        // Only the photo saving mode is asked for; an error is logged with the capture's id.
        AppController.getSceneState().saveCapture(
            capture,
            arrayOf(CaptureRepository.SavingMode.PHOTO),
            Consumer { Log.e("CommitAction", "Could not save capture ${capture.id()}", it) },
        )
    }
}
