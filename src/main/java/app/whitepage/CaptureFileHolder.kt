/*
 * Holds the state of one capture being edited: the capture, an optional edited photo file and a
 * flag that selects the original photo. resolveFile picks the photo from that state. The erase,
 * commit and photo actions all read their file through it. commitCapture writes the chosen photo
 * back into the capture and then always clears this state, so it must run before any later call
 * that needs it.
 */
package app.whitepage

import app.controller.actions.EraseAction
import app.files.FileDeleter
import com.talrerel.osmose.core.model.application.Model
import com.talrerel.osmose.core.model.enums.enums_3d.Mode3d
import com.talrerel.osmose.core.model.objects.runtime.environments.captures.BaseCapture
import configurator.ConfiguratorController
import java.io.File

abstract class CaptureFileHolder : CaptureControllerBase() {

    /**
     * Capture being edited
     */
    var capture: BaseCapture? = null

    /**
     * Edited photo file, used before the capture's own photos while it exists
     */
    var file: File? = null

    /**
     * Whether the capture's original photo is used instead of [file]
     */
    var fromOriginal: Boolean = false

    /**
     * @return the photo file to work on, if any
     */
    fun resolveFile(): File? = when {
        // When fromOriginal is set, this branch is taken even if the original photo is null, so
        // the later fallbacks are never reached.
        fromOriginal -> FileDeleter.findFile(capture?.originalPhoto)

        // An edited file is used only while it still exists on disk.
        file?.exists() == true -> file

        capture != null && capture!!.photo != null -> capture?.photo?.let(FileDeleter::findFile)

        capture?.originalPhoto != null -> capture?.originalPhoto?.let(FileDeleter::findFile)

        else -> null
    }

    /**
     * Submits an erase only in ERASER mode; the file passed on may be null.
     */
    fun dispatchErase(controller: ConfiguratorController) {
        if (controller.dataStore.mode == Mode3d.ERASER) {
            controller.toolbox.submit(EraseAction(resolveFile()))
        }
    }

    fun clearCapture() {
        capture = null
        file?.delete()
        file = null
        fromOriginal = false
    }

    /**
     * The photo is replaced only when the original is selected or the edited file exists. If the
     * original is selected, null is passed as the new photo.
     */
    fun commitCapture(controller: ConfiguratorController) {
        capture?.let {
            if (fromOriginal || file?.exists() == true) {
                val photo = if (fromOriginal) {
                    null
                } else {
                    // Clearing file here keeps clearCapture below from deleting the edited file
                    // whose path was just handed to updateUniqueFile.
                    file?.absolutePath?.also {
                        file = null
                    }
                }
                // Because file has already been cleared, resolveFile here can only fall back to
                // the capture's photos.
                it.photo = Model.files().updateUniqueFile(
                    it.photo,
                    photo,
                    BaseCapture.correctedCapturePath(it.originalPhoto ?: resolveFile()?.absolutePath),
                )
                controller.dataStore.updateCapture(it)
            }
            // This cast assumes the holder is a CaptureController; any other subclass throws
            // ClassCastException. The commit action is submitted whenever a capture is present,
            // even if its photo was not updated.
            val editor = this as CaptureController
            editor.submit(
                CommitAction(holder = editor),
            )
        }
        // These steps run even when there was no capture to commit.
        clearCapture()
        dispatchErase(controller)
    }

    /**
     * Keys of the capture processing tasks
     */
    enum class ProcessingStep {
        NATIVE_PROCESSING,
    }

    /**
     * Drops the capture and the owner reference
     */
    open fun reset() {
        clearCapture()
        owner = null
    }
}
