package configurator

import android.util.Log
import app.controller.AppController
import io.reactivex.functions.Consumer

/**
 * A configurator task failed: the configurator's dialogs are back and the error, logged with its
 * [code], is reported to the user.
 */
class ControllerErrorHandler(
    private val controller: ConfiguratorController,
    private val code: Int,
) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        controller.dialogs.setEnabled(true)
        Log.e("ConfiguratorController", "Task $code failed", error)
        AppController.getAppImplementation().reportError(error, true)
    }
}
