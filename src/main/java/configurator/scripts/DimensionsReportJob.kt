package configurator.scripts

import kotlin.coroutines.cancellation.CancellationException
import configurator.ConfiguratorController
import kotlinx.coroutines.flow.toList

/**
 * The dimension checker's run: every furniture's configuration is queued, then each is loaded in 3D
 * in turn and its bounding box compared with the catalogue's dimensions (applyScreenshot).
 */
class DimensionsReportJob(private val scripts: ConfiguratorScripts, private val context: ConfiguratorController) {
    suspend fun run() {
        try {
            scripts.startScreenshotFlow(context, ConfiguratorScripts.DriverType.ALL_FURNITURES, isOptic = false)
                .toList(scripts.getScriptSteps())
        } catch (exception: Throwable) {
            // A cancelled job is no failure of the script: its cancellation goes on up.
            if (exception is CancellationException) throw exception
            scripts.handleError(context, exception)
        }
        scripts.finishScreenshots(context)
    }
}
