package configurator.scripts

import app.util.MiscUtils
import com.talrerel.osmose.core.model.application.FileStream
import com.talrerel.osmose.core.model.objects.runtime.Configuration
import com.talrerel.osmose.core.model.objects.runtime.ConfigurationReport
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flowOf

/**
 * Writes the possibilities report: one row a target of each furniture's configurations and a part
 * it holds (for a detailed driver, a part it can take too), the reports of the furniture's
 * configurations merged so that each row is written once. With [configChoices] targets and parts
 * are named by their config target and choice codes (the config choices report).
 */
class PossibleCollector(
    private val type: ConfiguratorScripts.DriverType,
    private val scripts: ConfiguratorScripts,
    private val configChoices: Boolean,
) : FlowCollector<Configuration> {
    /** The merged report of the furniture whose configurations are coming, and its id */
    private var merged: ConfigurationReport? = null
    private var furnitureId: Long? = null

    override suspend fun emit(value: Configuration) {
        // Configurations without furniture produce no row.
        if (!value.hasFurniture()) return
        val furniture = value.furniture()
        ConfiguratorScriptsImpl.ConfigurationReportFlow(flowOf(value), type, configChoices).collect { report ->
            val stream = scripts.executionResultsStream(PossibilitiesHeaderWriter)
            val previous = merged.takeIf { furnitureId == furniture.id() }
            val written = previous?.entries()?.toSet() ?: emptySet()
            merged = if (previous == null) report else ConfiguratorScriptsImpl.ConfigurationReportMerger.merge(previous, report)
            furnitureId = furniture.id()
            for ((target, part) in merged!!.entries()) {
                if (target to part in written) continue
                stream.append(
                    MiscUtils.toCsvLine(
                        listOf(furniture.internalReference(), furniture.id().toString(), furniture.name(), target, part ?: ""),
                    ),
                )
            }
        }
    }

    /** The header row; its columns are those of the rows above. */
    private object PossibilitiesHeaderWriter : (FileStream) -> Unit {
        override fun invoke(stream: FileStream) {
            stream.append(MiscUtils.toCsvLine(listOf("Inspi reference", "Product id", "Product name", "Target", "Part")))
        }
    }
}
