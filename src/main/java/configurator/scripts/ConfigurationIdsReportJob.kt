package configurator.scripts

import com.talrerel.osmose.core.model.objects.runtime.Configuration
import com.talrerel.osmose.core.model.objects.runtime.configurationconverter.ConfigurationConverter
import com.talrerel.osmose.core.model.objects.runtime.configurationconverter.ConfigurationPair
import configurator.ConfiguratorController

/**
 * The configuration ids report: one row a configuration the driver gives, with its product, its
 * theme and its configuration id (the id ConfigurationConverter reads back: the catalogue, the
 * product's internal reference and a config target and choice a placed part), then the script's
 * report is finished.
 */
class ConfigurationIdsReportJob(scripts: ConfiguratorScripts, context: ConfiguratorController, request: ConfiguratorScripts.DriverType) :
    ConfigurationRowsJob(scripts, context, request) {

    override val header: List<String> =
        listOf("Inspi reference", "Client reference", "Product id", "Name", "Theme id", "Theme name", "Configuration id")

    override fun columns(configuration: Configuration): List<String> {
        val theme = configuration.themeInstance().theme()
        return listOf(
            theme?.id()?.toString() ?: "",
            theme?.name() ?: "",
            configurationId(configuration),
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
