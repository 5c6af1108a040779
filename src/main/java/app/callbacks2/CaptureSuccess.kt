package app.callbacks2

import app.whitepage.CaptureFileHolder
import configurator.ConfiguratorController
import io.reactivex.functions.Action

/**
 * The capture's working photo is ready: the configurator's dialogs are back and the eraser gets
 * the photo [holder] edits from now.
 */
class CaptureSuccess(
    private val holder: CaptureFileHolder,
    private val controller: ConfiguratorController,
) : Action {
    override fun run() {
        controller.dialogs.setEnabled(true)
        holder.dispatchErase(controller)
        controller.requestRendering()
    }
}
