package app.callbacks2

import app.whitepage.CaptureFileHolder
import com.talrerel.osmose.core.model.application.Model
import java.io.File

/**
 * Copies the capture photo at [sourcePath] to [targetPath], the working file of [holder]'s capture;
 * gives the copy.
 */
class CaptureDownload(
    @Suppress("unused") private val holder: CaptureFileHolder,
    private val sourcePath: String,
    private val targetPath: String,
) : () -> File {
    override fun invoke(): File = File(Model.files().copyFile(sourcePath, targetPath))
}
