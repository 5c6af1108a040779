package configurator.scripts

import app.util.MiscUtils
import com.talrerel.osmose.core.model.application.FileStream
import com.talrerel.osmose.core.model.objects.runtime.Configuration
import com.talrerel.osmose.core.model.objects.runtime.configurationconverter.ConfigurationConverter
import com.talrerel.osmose.core.model.objects.runtime.configurationconverter.ConfigurationPair
import configurator.ConfiguratorController
import kotlinx.coroutines.flow.FlowCollector

/**
 * The configuration ids report: one row a configuration the driver gives, with its product, its
 * theme and its configuration id (the id ConfigurationConverter reads back: the catalogue, the
 * product's internal reference and a config target and choice a placed part), then the script's
 * report is finished.
 */
class ConfigurationIdsReportJob(private val scripts: ConfiguratorScripts, private val context: ConfiguratorController, private val request: ConfiguratorScripts.DriverType) {
    suspend fun run() {
        try {
            scripts.startScreenshotFlow(context, request, isOptic = false).collect(ConfigurationIdsCollector(scripts))
            scripts.finishReport(context)
        } catch (exception: Throwable) {
            scripts.handleError(context, exception)
        }
    }

    private class ConfigurationIdsCollector(val scripts: ConfiguratorScripts) : FlowCollector<Configuration> {
        override suspend fun emit(value: Configuration) {
            // Configurations without furniture produce no row.
            if (!value.hasFurniture()) return
            val furniture = value.furniture()
            val theme = value.themeInstance().theme()
            scripts.executionResultsStream(ConfigurationIdsHeaderWriter).append(
                MiscUtils.toCsvLine(
                    listOf(
                        furniture.internalReference(),
                        furniture.reference(false, true, false),
                        furniture.id().toString(),
                        value.exportName ?: value.name(),
                        theme?.id()?.toString() ?: "",
                        theme?.name() ?: "",
                        configurationId(value),
                    ),
                ),
            )
        }

        /** The pairs are those of the parts placed on the configuration's targets, each once. */
        private fun configurationId(configuration: Configuration): String {
            val pairs = LinkedHashMap<String, ConfigurationPair>()
            for (target in configuration.targets.allTargets()) {
                val code = target.baseTarget.configTargets().firstOrNull() ?: continue
                val placed = if (target.isForShades) configuration.shades() else configuration.accessories()
                for (instance in target.allInstances) {
                    val choice = placed[instance]?.configChoices?.firstOrNull() ?: continue
                    pairs.getOrPut("$code|$choice") { ConfigurationPair(code, choice) }
                }
            }
            return ConfigurationConverter.configurationId(
                configuration.requireCatalog().id,
                configuration.furniture().internalReference(),
                pairs.values.toList(),
            )
        }
    }

    /** The header row; its columns are those of ConfigurationIdsCollector's rows. */
    private object ConfigurationIdsHeaderWriter : (FileStream) -> Unit {
        override fun invoke(stream: FileStream) {
            stream.append(
                MiscUtils.toCsvLine(
                    listOf("Inspi reference", "Client reference", "Product id", "Name", "Theme id", "Theme name", "Configuration id"),
                ),
            )
        }
    }
}
