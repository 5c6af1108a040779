package configurator

import app.controller.AppController
import app.function.Action
import scene.build.ProcessingState

/**
 * The processing runs of the configurator: each shows its waiting dialog from [begin] to [end].
 */
class ConfiguratorProcessing {
    private val shown = HashMap<ProcessingState.Kind, ProcessingState.WaitingDialogType>()

    /** Starts a processing run, its waiting dialog [cancelable] or not */
    fun begin(cancelable: Boolean, kind: ProcessingState.Kind = ProcessingState.Kind.PROCESSING) {
        val dialog =
            if (cancelable) ProcessingState.WaitingDialogType.PROCESSING_CANCELABLE else ProcessingState.WaitingDialogType.PROCESSING
        shown[kind] = dialog
        AppController.getAppImplementation().addUpdateListener(dialog)
    }

    /** Ends the processing run of [kind], closing its waiting dialog; no-op when none runs */
    fun end(kind: ProcessingState.Kind) {
        val dialog = shown.remove(kind) ?: return
        AppController.getAppImplementation().notifyUpdate(dialog, Action {}, false)
    }
}
