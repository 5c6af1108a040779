/*
 * Runs a screenshot script by starting the screenshot flow with isOptic set and collecting its
 * items into the list returned by getScriptSteps. Failures other than cancellation go to
 * handleError, and finishScreenshots runs afterwards in both cases. A cancellation is rethrown, so
 * it skips finishScreenshots.
 */
package configurator.scripts

import kotlin.coroutines.cancellation.CancellationException
import configurator.ConfiguratorController
import kotlinx.coroutines.flow.toList

class ScreenshotsJob(private val scripts: ConfiguratorScripts, private val context: ConfiguratorController, private val request: ConfiguratorScripts.DriverType) {
    suspend fun run() {
        try {
            val flow = scripts.startScreenshotFlow(context, request, isOptic = true)
            val steps = scripts.getScriptSteps()
            flow.toList(steps)
        } catch (exception: Throwable) {
            // A cancelled job is no failure of the script: its cancellation goes on up.
            if (exception is CancellationException) throw exception
            scripts.handleError(context, exception)
        }
        scripts.finishScreenshots(context)
    }
}
