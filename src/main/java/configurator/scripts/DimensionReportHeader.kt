package configurator.scripts

import com.talrerel.osmose.core.model.application.FileStream
import com.talrerel.osmose.core.model.objects.runtime.Configuration

/**
 * Writes the head of the dimension checker's report: the catalog of [configuration], and the unit
 * system its dimensions (server and 3D) are compared in.
 */
class DimensionReportHeader(private val configuration: Configuration) : (FileStream) -> Unit {
    override fun invoke(stream: FileStream) {
        val catalog = configuration.requireCatalog()
        stream.append("Dimensions report - ${catalog.name} (${catalog.measurementSystem()})\n\n")
    }
}
