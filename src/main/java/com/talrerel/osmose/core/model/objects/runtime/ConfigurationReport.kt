package com.talrerel.osmose.core.model.objects.runtime

import app.function.Func2
import com.talrerel.osmose.core.model.interfaces.parts.PartInstance
import com.talrerel.osmose.core.model.objects.server.BasePart

/**
 * What a configuration holds and offers, for the scripts' possibilities report: for each target of
 * the configuration (its accessory locations and shade zones) the parts placed on it and, when
 * mappers are given, the parts its instances can take. The reports of one furniture's
 * configurations merge into one.
 */
class ConfigurationReport(val configuration: Configuration) {
    /** Each target's label and the labels of its parts, in the order they were met */
    val targets: MutableMap<String, MutableSet<String>> = LinkedHashMap()

    /**
     * Reads the targets of the configuration: the parts placed on their instances and, with a
     * mapper, the parts it gives for each instance (a list of parts). With [configChoices] targets
     * and parts are named by their config target and config choice codes, otherwise by their names
     * and references.
     */
    fun generateData(
        accessoriesMapper: Func2<in Configuration, in PartInstance, *>?,
        shadesMapper: Func2<in Configuration, in PartInstance, *>?,
        configChoices: Boolean,
    ) {
        for (target in configuration.targets.allTargets()) {
            val label = if (configChoices) target.baseTarget.configTargets().joinToString("|") else target.name() ?: ""
            val parts = targets.getOrPut(label) { LinkedHashSet() }
            val placed: Map<PartInstance, BasePart<*, *>> = if (target.isForShades) configuration.shades() else configuration.accessories()
            val mapper: Func2<in Configuration, in PartInstance, *>? = if (target.isForShades) shadesMapper else accessoriesMapper
            for (instance in target.allInstances) {
                placed[instance]?.let { parts.add(partLabel(it, configChoices)) }
                (mapper?.apply(configuration, instance) as? Collection<*>)?.forEach { part ->
                    if (part is BasePart<*, *>) parts.add(partLabel(part, configChoices))
                }
            }
        }
    }

    /** Adds the targets and parts of [other] to this report. */
    fun merge(other: ConfigurationReport) {
        for ((target, parts) in other.targets) {
            targets.getOrPut(target) { LinkedHashSet() }.addAll(parts)
        }
    }

    /** One entry a target and part; a target without parts gives one entry with no part. */
    fun entries(): List<kotlin.Pair<String, String?>> =
        targets.flatMap { (target, parts) -> if (parts.isEmpty()) listOf(target to null) else parts.map { target to it } }

    private fun partLabel(part: BasePart<*, *>, configChoices: Boolean): String =
        if (configChoices) part.configChoices.joinToString("|") else "${part.name()} (${part.reference()})"
}
