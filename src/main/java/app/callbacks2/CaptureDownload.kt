package app.callbacks2

import app.whitepage.CaptureFileHolder
import com.talrerel.osmose.core.model.application.Model
import io.reactivex.functions.Action
import java.io.File

/**
 * Copies the capture photo at [sourcePath] to [targetPath], which becomes the working file of
 * [holder]'s capture.
 */
class CaptureDownload(
    private val holder: CaptureFileHolder,
    private val sourcePath: String,
    private val targetPath: String,
) : Action {
    override fun run() {
        holder.file = File(Model.files().copyFile(sourcePath, targetPath))
        holder.fromOriginal = false
    }
}
