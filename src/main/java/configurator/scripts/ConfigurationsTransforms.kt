package configurator.scripts

import com.talrerel.osmose.core.model.objects.runtime.Configuration
import com.talrerel.osmose.core.model.objects.server.Furniture
import kotlinx.coroutines.flow.Flow

/**
 * A furniture's configurations with its accessories, each placed once on the simplest locations;
 * with [childPossibilities] each shade of their zones is shown once too. The script's reference and
 * shade filters apply.
 */
class AccessoryConfigurationsTransform(
    private val childPossibilities: Boolean,
    scripts: ConfiguratorScripts,
    private val references: List<String>?,
    private val exactMatch: Boolean,
    private val excludedReferences: List<String>?,
    private val shades: List<String>?,
    private val excludedShades: List<String>?,
) : suspend (Furniture) -> Flow<Configuration> {
    override suspend fun invoke(furniture: Furniture): Flow<Configuration> =
        ConfiguratorScriptsImpl().accessoriesScript(
            furniture, childPossibilities,
            references.orEmpty(), exactMatch, excludedReferences.orEmpty(), shades.orEmpty(), excludedShades.orEmpty(),
        )
}

/**
 * A furniture's possibilities: with [possibilities], the accessories of its locations (the simplest
 * with [combinations], else every combination when [detailed], else each on every location); with
 * [childPossibilities], the shades of their zones (every combination with [childDetailed]). The
 * script's filters apply.
 */
class PossibilityConfigurationsTransform(
    private val possibilities: Boolean,
    private val combinations: Boolean,
    private val detailed: Boolean,
    private val childPossibilities: Boolean,
    private val childDetailed: Boolean,
    scripts: ConfiguratorScripts,
    private val references: List<String>?,
    private val exactMatch: Boolean,
    private val excludedReferences: List<String>?,
    private val shades: List<String>?,
    private val excludedShades: List<String>?,
) : suspend (Furniture) -> Flow<Configuration> {
    override suspend fun invoke(furniture: Furniture): Flow<Configuration> =
        ConfiguratorScriptsImpl().possibilitiesScript(
            furniture, possibilities, combinations, detailed, childPossibilities, childDetailed,
            references.orEmpty(), exactMatch, excludedReferences.orEmpty(), shades.orEmpty(), excludedShades.orEmpty(),
        )
}

/** A furniture's configurations, one a theme of its dressing. */
class ThemeConfigurationsTransform : suspend (Furniture) -> Flow<Configuration> {
    override suspend fun invoke(furniture: Furniture): Flow<Configuration> =
        ConfiguratorScriptsImpl().themesScript(furniture)
}
