package configurator

import app.controller.AppController
import app.function.Action
import scene.build.ProcessingState

/**
 * The configurator's waiting dialogs: one is shown while the configurator works and dismissed when
 * it is done, as [ConfiguratorProcessing] does for its runs.
 */
class ConfiguratorDialogs {
    /** Whether the waiting dialogs show; off while a task shows its own progress */
    private var enabled = true

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    /** Shows the waiting dialog [type], the saving one unless told; nothing while disabled */
    fun show(type: ProcessingState.WaitingDialogType = ProcessingState.WaitingDialogType.SAVING) {
        if (enabled) AppController.getAppImplementation().addUpdateListener(type)
    }

    /** Closes the waiting dialog [type] */
    fun dismiss(type: ProcessingState.WaitingDialogType) {
        AppController.getAppImplementation().notifyUpdate(type, Action {}, false)
    }
}
