package configurator.scripts

import com.talrerel.osmose.core.model.objects.runtime.Configuration
import configurator.ConfiguratorController
import data.DataLayer

/**
 * The configuration ids report: one row a configuration the driver gives, with its product, its
 * theme and its configuration id (the id ConfigurationConverter reads back, CatalogStore.configurationId),
 * then the script's report is finished.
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
            DataLayer.configurations().configurationId(configuration),
        )
    }
}
