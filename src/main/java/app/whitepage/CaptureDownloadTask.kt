/*
 * Callable task that downloads a capture file from a source path to a target path, then reports
 * the result back to the configurator controller.
 */
package app.whitepage

import app.callbacks2.CaptureDownload
import app.callbacks2.CaptureSuccess
import app.controller.AppController
import configurator.ConfiguratorController
import configurator.ControllerErrorHandler
import actions.SingleWrapper
import scheduling.Schedulers

class CaptureDownloadTask(
    private val holder: CaptureFileHolder,
    private val sourcePath: String,
    private val targetPath: String,
    private val controller: ConfiguratorController,
) : () -> Any {

    /**
     * The download runs on the background scheduler and its result is delivered on the main-thread
     * scheduler. Success goes to CaptureSuccess and errors go to ControllerErrorHandler. The value
     * of subscribe is returned as Any.
     */
    override fun invoke(): Any = SingleWrapper(
        CaptureDownload(
            holder = holder,
            sourcePath = sourcePath,
            targetPath = targetPath,
        ),
    ).subscribeOn(
        Schedulers.background,
    ).observeOn(
        AppController.getCurrent().mainThreadScheduler(),
    ).subscribe(
        CaptureSuccess(holder, controller),
        ControllerErrorHandler(controller, 13),
    )
}
