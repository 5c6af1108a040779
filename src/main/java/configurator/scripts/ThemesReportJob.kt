/*
 * Runs the themes report by collecting the themes flow and appending one CSV row per configuration
 * to the execution results stream, then finishing the report. Configurations without furniture or
 * without a theme produce no row. A failure other than cancellation goes to handleError, and
 * finishReport does not run.
 */
package configurator.scripts

import kotlin.coroutines.cancellation.CancellationException
import com.talrerel.osmose.core.model.objects.runtime.Configuration
import app.util.MiscUtils
import configurator.ConfiguratorController
import kotlinx.coroutines.flow.FlowCollector

class ThemesReportJob(private val scripts: ConfiguratorScripts, private val context: ConfiguratorController, private val request: ConfiguratorScripts.DriverType) {
    suspend fun run() {
        try {
            val flow = scripts.startThemesFlow(context, request)
            flow.collect(ThemesReportCollector(scripts))
            scripts.finishReport(context)
        } catch (exception: Throwable) {
            // A cancelled job is no failure of the script: its cancellation goes on up.
            if (exception is CancellationException) throw exception
            scripts.handleError(context, exception)
        }
    }

    private class ThemesReportCollector(val scripts: ConfiguratorScripts) : FlowCollector<Configuration> {
        override suspend fun emit(value: Configuration) {
            if (!value.hasFurniture()) return
            val furniture = value.furniture()
            // The stream is fetched before the theme check, so a configuration without a theme
            // still requests it.
            val outputStream = scripts.executionResultsStream(ResultsHeaderWriter)
            val theme = value.themeInstance().theme() ?: return
            // The photo URL is kept only when its document's fileable type is "theme". Otherwise
            // the cell is left empty.
            val thumbnail = theme.photo()?.asDocument()?.takeIf { it.fileableType() == "theme" }?.url() ?: ""
            val lineContent = listOf(
                furniture.internalReference(),
                furniture.reference(false, true, false),
                value.furniture().id().toString(),
                value.name(),
                theme.id().toString(),
                theme.name() ?: "",
                thumbnail,
            )
            if (lineContent.isNotEmpty()) outputStream.append(MiscUtils.toCsvLine(lineContent))
        }
    }
}
