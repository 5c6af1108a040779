package configurator.scripts

import app.scripts.config.ConfigurationRequest
import app.scripts.config.ConfigurationScript
import app.sync.Creator
import com.talrerel.osmose.core.model.objects.runtime.Configuration
import com.talrerel.osmose.core.model.objects.server.Furniture
import kotlinx.coroutines.flow.Flow

/** The request of [type] for the configurations of [furniture], with the script's creators. */
private fun requestFor(furniture: Furniture, type: ConfigurationRequest.ConfigurationType) =
    ConfigurationRequest(
        furniture.catalog().id,
        furniture.internalReference(),
        type,
        Creator.creator(),
        Creator.constructionOnly(),
    )

/**
 * A furniture's configurations with its accessories, each placed once on the simplest locations;
 * with [childPossibilities] each shade of their zones is shown once too. The script's reference and
 * shade filters apply.
 */
class AccessoryConfigurationsTransform(
    private val childPossibilities: Boolean,
    private val scripts: ConfiguratorScripts,
    private val references: List<String>?,
    private val exactMatch: Boolean,
    private val excludedReferences: List<String>?,
    private val shades: List<String>?,
    private val excludedShades: List<String>?,
) : suspend (Furniture) -> Flow<Configuration> {
    override suspend fun invoke(furniture: Furniture): Flow<Configuration> {
        val request = requestFor(furniture, ConfigurationRequest.ConfigurationType.ACCESSORIES)
        request.locationsMode = ConfigurationRequest.LocationsMode.SIMPLEST
        request.shadeMode = if (childPossibilities) ConfigurationRequest.ShadeMode.SIMPLEST else ConfigurationRequest.ShadeMode.NONE
        scripts.applyFilters(request, references, exactMatch, excludedReferences, shades, excludedShades)
        return ConfigurationScript.generateConfigurations(request)
    }
}

/**
 * A furniture's possibilities: with [possibilities], the accessories of its locations (each once
 * unless [detailed]; every combination with [combinations]); with [childPossibilities], the shades
 * of their zones (every combination with [childDetailed]). The script's filters apply.
 */
class PossibilityConfigurationsTransform(
    private val possibilities: Boolean,
    private val combinations: Boolean,
    private val detailed: Boolean,
    private val childPossibilities: Boolean,
    private val childDetailed: Boolean,
    private val scripts: ConfiguratorScripts,
    private val references: List<String>?,
    private val exactMatch: Boolean,
    private val excludedReferences: List<String>?,
    private val shades: List<String>?,
    private val excludedShades: List<String>?,
) : suspend (Furniture) -> Flow<Configuration> {
    override suspend fun invoke(furniture: Furniture): Flow<Configuration> {
        val request = requestFor(furniture, ConfigurationRequest.ConfigurationType.POSSIBILITIES)
        request.locationsMode = when {
            !possibilities -> ConfigurationRequest.LocationsMode.NONE
            !detailed -> ConfigurationRequest.LocationsMode.SIMPLEST
            combinations -> ConfigurationRequest.LocationsMode.COMBINATORICS
            else -> ConfigurationRequest.LocationsMode.ALL_LOCATIONS
        }
        request.shadeMode = when {
            !childPossibilities -> ConfigurationRequest.ShadeMode.NONE
            childDetailed -> ConfigurationRequest.ShadeMode.COMBINATORICS
            else -> ConfigurationRequest.ShadeMode.SIMPLEST
        }
        scripts.applyFilters(request, references, exactMatch, excludedReferences, shades, excludedShades)
        return ConfigurationScript.generateConfigurations(request)
    }
}

/** A furniture's configurations, one a theme of its dressing. */
class ThemeConfigurationsTransform : suspend (Furniture) -> Flow<Configuration> {
    override suspend fun invoke(furniture: Furniture): Flow<Configuration> =
        ConfigurationScript.generateConfigurations(requestFor(furniture, ConfigurationRequest.ConfigurationType.THEMES))
}
