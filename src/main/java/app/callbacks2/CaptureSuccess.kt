package app.callbacks2

import app.whitepage.CaptureFileHolder
import configurator.ConfiguratorController
import io.reactivex.functions.Consumer
import java.io.File

/**
 * The capture's working photo is ready: [holder] edits it from now, the configurator's dialogs are
 * back and the eraser gets the photo.
 */
class CaptureSuccess(
    private val holder: CaptureFileHolder,
    private val controller: ConfiguratorController,
) : Consumer<File> {
    override fun accept(file: File) {
        holder.file = file
        holder.fromOriginal = false
        controller.dialogs.setEnabled(true)
        holder.dispatchErase(controller)
        controller.requestRendering()
    }
}
