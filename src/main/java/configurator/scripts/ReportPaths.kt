package configurator.scripts

import app.scripts.config.ConfigurationRequest
import com.talrerel.osmose.core.model.interfaces.parts.PartInstance
import com.talrerel.osmose.core.model.objects.runtime.Configuration

/**
 * The parts a part instance of a configuration can take, as the possibilities report lists them:
 * the report mappers' names for [ConfiguratorScripts.accessoriesFor] and [ConfiguratorScripts.shadesFor].
 */
object PATHS {
    /** The accessories the location of [partInstance] takes. */
    fun compatibleParts(configuration: Configuration, partInstance: PartInstance): Any =
        ConfiguratorScripts.accessoriesFor(configuration, partInstance)

    /** The shades the zone of [partInstance] takes. */
    fun possiblePartShades(configuration: Configuration, partInstance: PartInstance): Any =
        ConfiguratorScripts.shadesFor(configuration, partInstance)
}

/**
 * Adds a script's filters to [request], as [ConfiguratorScripts.applyFilters] does: the part
 * references its configurations must hold (all of them when [exactMatch]), those they must not
 * hold, and the shades they must and must not hold.
 */
internal fun addRefs(
    request: ConfigurationRequest,
    references: List<String>,
    exactMatch: Boolean,
    excludedReferences: List<String>,
    shades: List<String>,
    excludedShades: List<String>,
) {
    request.exactMatch = exactMatch
    request.references.addAll(references)
    request.excludedRefs.addAll(excludedReferences)
    request.shades.addAll(shades)
    request.excludedShades.addAll(excludedShades)
}

/** Whether a generated configuration goes into the scripts' output: it can be shown in 3D. */
internal fun ConfiguratorScriptsImpl.isIncluded(configuration: Configuration): Boolean = configuration.canBeDisplayed()
