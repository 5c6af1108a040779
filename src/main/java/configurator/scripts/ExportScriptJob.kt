package configurator.scripts

import app.util.MiscUtils
import com.talrerel.osmose.core.model.application.FileStream
import com.talrerel.osmose.core.model.objects.runtime.Configuration
import configurator.ConfiguratorController
import kotlinx.coroutines.flow.FlowCollector

/**
 * The export scripts' run: every configuration the driver gives is written as a row of the results
 * (its product, its name and its reference), then the script's report is finished.
 */
class ExportScriptJob(private val scripts: ConfiguratorScripts, private val context: ConfiguratorController, private val request: ConfiguratorScripts.DriverType) {
    suspend fun run() {
        try {
            scripts.startScreenshotFlow(context, request, isOptic = false).collect(ExportCollector(scripts))
            scripts.finishReport(context)
        } catch (exception: Throwable) {
            scripts.handleError(context, exception)
        }
    }

    private class ExportCollector(val scripts: ConfiguratorScripts) : FlowCollector<Configuration> {
        override suspend fun emit(value: Configuration) {
            // Configurations without furniture produce no row.
            if (!value.hasFurniture()) return
            val furniture = value.furniture()
            scripts.executionResultsStream(ExportHeaderWriter).append(
                MiscUtils.toCsvLine(
                    listOf(
                        furniture.internalReference(),
                        furniture.reference(false, true, false),
                        furniture.id().toString(),
                        value.exportName ?: value.name(),
                        value.reference(),
                    ),
                ),
            )
        }
    }

    /** The header row; its columns are those of ExportCollector's rows. */
    private object ExportHeaderWriter : (FileStream) -> Unit {
        override fun invoke(stream: FileStream) {
            stream.append(MiscUtils.toCsvLine(listOf("Inspi reference", "Client reference", "Product id", "Name", "Configuration reference")))
        }
    }
}
