/*
 * Starts processing of the holder's current photo: it disables dialogs, then runs a download task
 * under the NATIVE_PROCESSING key.
 */
package app.whitepage

import com.talrerel.osmose.core.model.objects.runtime.environments.captures.BaseCapture
import configurator.ConfiguratorController

class CapturePhotoAction(
    private val holder: CaptureFileHolder,
) : (ConfiguratorController) -> Unit {
    override fun invoke(controller: ConfiguratorController) {
        // Nothing happens, and dialogs stay enabled, when the holder has no file to work on.
        holder.resolveFile()?.let { photo ->
            controller.apply {
                dialogs.setEnabled(false)
                // The target path comes from the capture's original photo, or from the source
                // photo's own path when there is none.
                tasks.execute(
                    key = CaptureFileHolder.ProcessingStep.NATIVE_PROCESSING,
                    task = CaptureDownloadTask(
                        holder = holder,
                        sourcePath = photo.absolutePath,
                        targetPath = BaseCapture.temporaryCapturePath(
                            holder.capture?.originalPhoto ?: photo.absolutePath,
                        ),
                        controller = controller,
                    ),
                )
            }
        }
    }
}
