package configurator.scripts

import com.talrerel.osmose.core.model.objects.runtime.Configuration
import configurator.ConfiguratorController

/**
 * The export scripts' run: every configuration the driver gives is written as a row of the results
 * (its product, its name and its reference), then the script's report is finished.
 */
class ExportScriptJob(scripts: ConfiguratorScripts, context: ConfiguratorController, request: ConfiguratorScripts.DriverType) :
    ConfigurationRowsJob(scripts, context, request) {

    override val header: List<String> = listOf("Inspi reference", "Client reference", "Product id", "Name", "Configuration reference")

    override fun columns(configuration: Configuration): List<String> = listOf(configuration.reference())
}
