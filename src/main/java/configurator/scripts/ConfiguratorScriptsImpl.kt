/*
 * Builds configuration-generation requests for a piece of furniture and wraps flows that turn
 * furniture into configurations, filter them and turn them into reports. The three script methods
 * each build a ConfigurationRequest from the furniture's catalog id and internal reference and
 * return the flow from ConfigurationScript.generateConfigurations. They differ only in the request
 * type, the location and shade modes, and whether reference lists are added. The nested flows are
 * cold wrappers meant to be chained: furniture maps to configurations, which are then filtered and
 * turned into reports. Nothing runs until a terminal collect.
 */
package configurator.scripts

import data.DataLayer
import configurator.scripts.ConfiguratorScripts.DriverType
import app.download.ConfigurationLoader
import app.function.Func2
import app.scripts.config.ConfigurationRequest
import app.scripts.config.ConfigurationScript
import app.sync.Creator
import com.talrerel.osmose.core.model.interfaces.parts.PartInstance
import com.talrerel.osmose.core.model.objects.runtime.Configuration
import com.talrerel.osmose.core.model.objects.runtime.ConfigurationReport
import com.talrerel.osmose.core.model.objects.server.Furniture
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Scripts that generate furniture configurations and their reports.
 */
class ConfiguratorScriptsImpl {

    /**
     * Keeps only the configurations accepted by [isIncluded].
     */
    class ConfigurationFilteredFlow(
        private val source: Flow<Configuration>,
        private val scripts: ConfiguratorScriptsImpl) : Flow<Configuration> {
        /**
         * Every collection re-collects the source, so the filter runs again for each collector.
         * Rejected configurations are dropped silently and the order of the rest is kept.
         */
        override suspend fun collect(collector: FlowCollector<Configuration>) {
            source.collect { configuration: Configuration ->
                if (scripts.isIncluded(configuration)) {
                    collector.emit(configuration)
                }
            }
        }
    }

    /**
     * Map furniture to configurations.
     */
    class ConfigurationMappedFlow(private val source: Flow<Furniture>) : Flow<Configuration> {
        override suspend fun collect(collector: FlowCollector<Configuration>) {
            source.collect { furniture ->
                val current = DataLayer.DataLayerInstance.current()
                val configuration = current.configurationFor(furniture.id(), null)
                // The project file is loaded before emitting, so downstream stages receive a
                // loaded configuration. An exception here ends the whole collection.
                ConfigurationLoader.loadProjectFile(configuration)
                collector.emit(configuration)
            }
        }
    }

    /**
     * Generate [ConfigurationReport]s from [Configuration]s.
     */
    class ConfigurationReportFlow(
        private val source: Flow<Configuration>,
        private val driver: DriverType,
        private val flag: Boolean) : Flow<ConfigurationReport> {
        override suspend fun collect(collector: FlowCollector<ConfigurationReport>) {
            source.collect { configuration ->
                val report = ConfigurationReport(configuration)
                // Detailed drivers get both mappers; other drivers pass null for both. The flag is
                // passed through unchanged in both branches.
                if (driver.isDetailed) {
                    report.generateData(
                        AccessoriesReportMapper,
                        ShadesReportMapper,
                        flag
                    )
                } else {
                    report.generateData(null, null, flag)
                }
                collector.emit(report)
            }
        }
    }

    /**
     * Maps a part instance to its compatible parts in the configuration.
     */
    object AccessoriesReportMapper : Func2<Configuration?, PartInstance, Any> {
        override fun apply(configForAccessories: Configuration?, partInstance: PartInstance): Any {
            // The parameter is nullable, but the !! throws NullPointerException if a null
            // configuration arrives.
            return PATHS.compatibleParts(configForAccessories!!, partInstance)
        }
    }

    /**
     * Maps a part instance to its possible shades in the configuration.
     */
    object ShadesReportMapper : Func2<Configuration?, PartInstance?, Any?> {
        override fun apply(configForShades: Configuration?, partInstance: PartInstance?): Any {
            // Both arguments are asserted non-null, so a null for either one throws here.
            return PATHS.possiblePartShades(configForShades!!, partInstance!!)
        }
    }

    /**
     * Merges the second report into the first one and returns the first.
     */
    object ConfigurationReportMerger {
        fun merge(
            firstReport: ConfigurationReport,
            secondReport: ConfigurationReport
        ): ConfigurationReport {
            // This mutates firstReport in place, and the same instance is returned. Used as a
            // reduce step, it therefore gathers every report into the first one.
            firstReport.merge(secondReport)
            return firstReport
        }
    }

    internal suspend fun accessoriesScript(
        furniture: Furniture,
        simplestShades: Boolean,
        themes: List<String>,
        flag: Boolean,
        options: List<String>,
        excluded: List<String>,
        shades: List<String>
    ): Flow<Configuration> {
        // The request uses the catalog id, not furniture.id() as the mapped flow does.
        val id = furniture.catalog().id
        val internalRef = furniture.internalReference()
        val request = ConfigurationRequest(
            id,
            internalRef,
            ConfigurationRequest.ConfigurationType.ACCESSORIES,
            Creator.creator(),
            Creator.constructionOnly()
        )
        // Accessories always use SIMPLEST locations. Shades are SIMPLEST when simplestShades is
        // true and NONE otherwise.
        request.locationsMode = ConfigurationRequest.LocationsMode.SIMPLEST
        request.shadeMode = if (simplestShades) ConfigurationRequest.ShadeMode.SIMPLEST else ConfigurationRequest.ShadeMode.NONE
        // The filter lists are added only after both modes are set, and before generation starts.
        addRefs(request, themes, flag, options, excluded, shades)
        return ConfigurationScript.generateConfigurations(request)
    }

    internal suspend fun possibilitiesScript(
        furniture: Furniture,
        enabled: Boolean,
        simplest: Boolean,
        combinatorics: Boolean,
        shadesEnabled: Boolean,
        shadesCombinatorics: Boolean,
        themes: List<String>,
        flag: Boolean,
        options: List<String>,
        excluded: List<String>,
        shades: List<String>
    ): Flow<Configuration> {
        val id = furniture.catalog().id
        val internalRef = furniture.internalReference()
        val request = ConfigurationRequest(
            id,
            internalRef,
            ConfigurationRequest.ConfigurationType.POSSIBILITIES,
            Creator.creator(),
            Creator.constructionOnly()
        )
        // The checks run in order, so simplest wins over combinatorics. For example, enabled=true,
        // simplest=true, combinatorics=true gives SIMPLEST; enabled=true with both false gives
        // ALL_LOCATIONS; enabled=false gives NONE whatever the other flags are.
        request.locationsMode = if (enabled && simplest) ConfigurationRequest.LocationsMode.SIMPLEST else if (enabled && combinatorics) ConfigurationRequest.LocationsMode.COMBINATORICS else if (enabled && !combinatorics) ConfigurationRequest.LocationsMode.ALL_LOCATIONS else ConfigurationRequest.LocationsMode.NONE
        // Examples: shadesEnabled=true with shadesCombinatorics=true gives COMBINATORICS, with
        // false gives SIMPLEST; shadesEnabled=false gives NONE.
        request.shadeMode = if (shadesEnabled && shadesCombinatorics) ConfigurationRequest.ShadeMode.COMBINATORICS else if (shadesEnabled && !shadesCombinatorics) ConfigurationRequest.ShadeMode.SIMPLEST else ConfigurationRequest.ShadeMode.NONE
        addRefs(request, themes, flag, options, excluded, shades)
        return ConfigurationScript.generateConfigurations(request)
    }

    /**
     * Unlike the other scripts, this one sets neither mode and adds no references, so the request
     * keeps the constructor's defaults.
     */
    internal suspend fun themesScript(furniture: Furniture): Flow<Configuration> {
        val id = furniture.catalog().id
        val internalRef = furniture.internalReference()
        val request = ConfigurationRequest(
            id,
            internalRef,
            ConfigurationRequest.ConfigurationType.THEMES,
            Creator.creator(),
            Creator.constructionOnly()
        )
        return ConfigurationScript.generateConfigurations(request)
    }
}
