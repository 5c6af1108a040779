package filter

import app.function.Func1
import app.scripts.config.ConfigurationRequest
import app.scripts.config.ConfigurationRequest.ConfigurationType
import app.scripts.config.ConfigurationRequest.LocationsMode
import app.scripts.config.ConfigurationRequest.ShadeMode
import com.talrerel.osmose.core.model.enums.FillMode
import com.talrerel.osmose.core.model.objects.runtime.Configuration
import com.talrerel.osmose.core.model.objects.runtime.configurationconverter.ConfigurationConverter
import com.talrerel.osmose.core.model.objects.runtime.configurationconverter.ConfigurationPair
import com.talrerel.osmose.core.model.objects.server.BasePart
import com.talrerel.osmose.core.model.objects.server.Theme
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flow

/**
 * Generates the configurations of a [ConfigurationRequest]: the furniture of the request's catalog
 * and reference, then, by the request's type, its themes, or the accessories its locations take
 * ([LocationsMode], down to [ConfigurationRequest.depth] levels of parts placed on parts) and the
 * shades its zones take ([ShadeMode]). Each configuration is described by the target/choice pairs of
 * its parts and built through [ConfigurationConverter]: the construction-only creator explores the
 * targets, the request's creator builds what is emitted. Only configurations that pass the request's
 * reference and shade filters are emitted.
 */
class ConfigurationFilter(private val request: ConfigurationRequest) {

    /** Choices already placed once, for the SIMPLEST modes: each accessory and shade is shown once. */
    private val usedAccessories = HashSet<String>()
    private val usedShades = HashSet<String>()

    fun filterConfigurations(): Flow<Configuration> = flow {
        when (request.type) {
            ConfigurationType.THEMES -> emitThemes(this)
            ConfigurationType.ACCESSORIES, ConfigurationType.POSSIBILITIES -> {
                // A possibilities request shows the bare furniture too; an accessories request
                // only the configurations with parts, unless it places none.
                if (request.type == ConfigurationType.POSSIBILITIES || !request.locationsMode.includeAccessories) {
                    emitWithShades(this, emptyList())
                }
                if (request.locationsMode.includeAccessories) {
                    emitLocations(this, emptyList(), emptySet(), 0L)
                }
            }
        }
    }

    /** One configuration a theme of the furniture, or the furniture alone when it has none. */
    private suspend fun emitThemes(collector: FlowCollector<Configuration>) {
        val base = build(emptyList(), request.creatorConstructionOnly)
        val themes = request.creator.dressingThemes(base)
        if (themes.isEmpty()) {
            emitIfAccepted(collector, build(emptyList(), request.creator))
            return
        }
        for (theme in themes) {
            val themed = request.creator.createConfiguration(
                request.furnitureId,
                request.furnitureRef,
                listOf(Func1<Configuration, Theme> { theme }),
                false
            )
            emitIfAccepted(collector, themed)
        }
    }

    /**
     * Places the accessories on the locations the configuration of pairs opens (those not seen at
     * an upper level), emits each result with its shades and goes down one level while depth allows.
     */
    private suspend fun emitLocations(
        collector: FlowCollector<Configuration>,
        pairs: List<ConfigurationPair>,
        seenTargets: Set<String>,
        level: Long
    ) {
        val depth = request.depth
        if (depth != null && level >= depth) {
            return
        }
        val configuration = build(pairs, request.creatorConstructionOnly)
        val openTargets = choicesByTarget(configuration, shades = false, skipped = seenTargets)
        if (openTargets.isEmpty()) {
            return
        }
        val seen = seenTargets + openTargets.keys
        val children = when (request.locationsMode) {
            LocationsMode.COMBINATORICS -> combinations(openTargets).filter { it.isNotEmpty() }
            LocationsMode.SIMPLEST -> openTargets.flatMap { (code, choices) ->
                choices.filter { usedAccessories.add(it) }.map { listOf(ConfigurationPair(code, it)) }
            }
            else -> openTargets.flatMap { (code, choices) -> choices.map { listOf(ConfigurationPair(code, it)) } }
        }
        for (added in children) {
            val childPairs = pairs + added
            emitWithShades(collector, childPairs)
            emitLocations(collector, childPairs, seen, level + 1)
        }
    }

    /** Emits the configuration of pairs, then its shaded variants by the request's shade mode. */
    private suspend fun emitWithShades(collector: FlowCollector<Configuration>, pairs: List<ConfigurationPair>) {
        emitIfAccepted(collector, build(pairs, request.creator))
        if (!request.shadeMode.includeShades) {
            return
        }
        val configuration = build(pairs, request.creatorConstructionOnly)
        val zones = choicesByTarget(configuration, shades = true, skipped = emptySet())
        val variants = when (request.shadeMode) {
            ShadeMode.COMBINATORICS -> combinations(zones).filter { it.isNotEmpty() }
            else -> zones.flatMap { (code, choices) ->
                choices.filter { usedShades.add(it) }.map { listOf(ConfigurationPair(code, it)) }
            }
        }
        for (added in variants) {
            emitIfAccepted(collector, build(pairs + added, request.creator))
        }
    }

    /** Every pick of at most one choice a target, the empty pick included. */
    private fun combinations(choicesByTarget: Map<String, List<String>>): List<List<ConfigurationPair>> {
        var result = listOf<List<ConfigurationPair>>(emptyList())
        for ((code, choices) in choicesByTarget) {
            result = result.flatMap { pick -> listOf(pick) + choices.map { pick + ConfigurationPair(code, it) } }
        }
        return result
    }

    /**
     * The distinct choices of each target of configuration that is filled (its shade zones when
     * shades, else its accessory locations), by target code, the first target of a code only; codes
     * in skipped and targets with no choice are left out.
     */
    private fun choicesByTarget(configuration: Configuration, shades: Boolean, skipped: Set<String>): LinkedHashMap<String, List<String>> {
        val choicesByCode = LinkedHashMap<String, List<String>>()
        for (target in configuration.targets.allTargets()) {
            if (target.isForShades != shades || target.allInstances.isEmpty()) {
                continue
            }
            val code = target.baseTarget.configTargets().firstOrNull() ?: continue
            if (code in skipped || choicesByCode.containsKey(code)) {
                continue
            }
            val instance = target.allInstances[0]
            val parts: List<BasePart<*, *>> = if (shades) {
                request.creatorConstructionOnly.getShadesForZoneNow(configuration, instance, FillMode.NOTHING)
            } else {
                request.creatorConstructionOnly.getAccessoriesForLocationNow(configuration, instance, FillMode.NOTHING)
            }
            val choices = parts.mapNotNull { choiceOf(it) }.distinct()
            if (choices.isNotEmpty()) {
                choicesByCode[code] = choices
            }
        }
        return choicesByCode
    }

    private fun choiceOf(part: BasePart<*, *>): String? = part.configChoices.firstOrNull()

    private fun build(pairs: List<ConfigurationPair>, creator: com.talrerel.osmose.core.model.interfaces.ConfigurationCreator): Configuration =
        ConfigurationConverter.readConfigurationId(
            ConfigurationConverter.configurationId(request.furnitureId, request.furnitureRef, pairs),
            creator,
            pairs.isEmpty()
        )

    private suspend fun emitIfAccepted(collector: FlowCollector<Configuration>, configuration: Configuration) {
        if (accepts(configuration)) {
            collector.emit(configuration)
        }
    }

    /**
     * The request's filters: the part references it names (all of them with exactMatch, else any
     * one), none of the excluded ones, all the shades it names and none of the excluded shades.
     */
    private fun accepts(configuration: Configuration): Boolean {
        val accessoryRefs = configuration.accessories().values.map { it.reference() }.toSet()
        val shadeRefs = configuration.shades().values.map { it.reference() }.toSet()
        val partRefs = accessoryRefs + shadeRefs
        if (request.references.isNotEmpty()) {
            val matches = if (request.exactMatch) partRefs.containsAll(request.references) else request.references.any { it in partRefs }
            if (!matches) {
                return false
            }
        }
        if (request.excludedRefs.any { it in partRefs }) {
            return false
        }
        if (!shadeRefs.containsAll(request.shades)) {
            return false
        }
        return request.excludedShades.none { it in shadeRefs }
    }
}
