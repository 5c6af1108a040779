package configurator.scripts

import kotlin.coroutines.cancellation.CancellationException
import app.util.MiscUtils
import com.talrerel.osmose.core.model.objects.runtime.Configuration
import configurator.ConfiguratorController
import kotlinx.coroutines.flow.FlowCollector

/**
 * A script's run that writes one row of the results a configuration the driver gives (its product's
 * inspiration and client references, its product id and its name, then the job's own [columns]),
 * under the job's [header] row, then finishes the script's report.
 */
abstract class ConfigurationRowsJob(private val scripts: ConfiguratorScripts, private val context: ConfiguratorController, private val request: ConfiguratorScripts.DriverType) {

    /** The header row; its columns are those of the rows. */
    protected abstract val header: List<String>

    /** The columns of configuration's row after its name. */
    protected abstract fun columns(configuration: Configuration): List<String>

    suspend fun run() {
        try {
            scripts.startScreenshotFlow(context, request, isOptic = false).collect(RowCollector())
            scripts.finishReport(context)
        } catch (exception: Throwable) {
            // A cancelled job is no failure of the script: its cancellation goes on up.
            if (exception is CancellationException) throw exception
            scripts.handleError(context, exception)
        }
    }

    private inner class RowCollector : FlowCollector<Configuration> {
        override suspend fun emit(value: Configuration) {
            // Configurations without furniture produce no row.
            if (!value.hasFurniture()) return
            val furniture = value.furniture()
            scripts.executionResultsStream { stream -> stream.append(MiscUtils.toCsvLine(header)) }.append(
                MiscUtils.toCsvLine(
                    listOf(
                        furniture.internalReference(),
                        furniture.reference(false, true, false),
                        furniture.id().toString(),
                        value.exportName ?: value.name(),
                    ) + columns(value),
                ),
            )
        }
    }
}
