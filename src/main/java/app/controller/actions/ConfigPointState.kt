package app.controller.actions

import app.selection.SelectionTool
import com.talrerel.osmose.core.model.objects.runtime.Configuration

/**
 * What the configurator's configuration editor works on: the configuration [configurationId]
 * (with [configurationIds], all the configurations a change goes to) and which of its parts.
 */
class ConfigPointState(
    val target: Target,
    val configurationId: Long,
    val configurationIds: Set<Long>,
    /** Whether a change goes to every configuration of [configurationIds] */
    val applyToAll: Boolean,
    /** The config point picked in the scene, [Key.ALL] when the state was not picked on one */
    val key: Key = Key.ALL,
) {
    /** The config point this state edits, as its [key] */
    val configPoint: Key
        get() = key

    /**
     * A config point picked on a POI: its root furniture and parent, its labels, and the parts its
     * apply mode edits (a shade POI the shades, an add, replace or delete POI the accessories).
     */
    data class Key(val rootId: Long, val parentId: Long, val labels: List<String>, val mode: SelectionTool.ApplyMode) {
        val includeShades: Boolean
            get() = mode == SelectionTool.ApplyMode.SHADE || mode == SelectionTool.ApplyMode.POI_CLASSIC

        val includeAccessories: Boolean
            get() = mode != SelectionTool.ApplyMode.SHADE

        companion object {
            /** No point picked: every part of the configurations */
            @JvmField
            val ALL = Key(-1L, -1L, emptyList(), SelectionTool.ApplyMode.POI_CLASSIC)

            /** The key of [configPoint] */
            @JvmStatic
            fun of(configPoint: SelectionTool.ConfigPointData): Key =
                Key(configPoint.rootId, configPoint.parentId, configPoint.labels.toList(), configPoint.mode)
        }
    }

    /** The parts of the configurations that are edited */
    enum class Target {
        TARGET_CONFIG_POINT,
        TARGET_CONFIG_POINT_ACCESSORIES,
        TARGET_CONFIG_POINT_SHADES,
        TARGET_IN_APP_CONFIG,
    }

    companion object {
        /** All of [configurations] at once, the first as the main one. */
        @JvmStatic
        fun fromConfigurations(configurations: List<Configuration>, target: Target): ConfigPointState {
            val ids = configurations.mapTo(LinkedHashSet()) { it.instanceId() }
            return ConfigPointState(target, ids.first(), ids, true)
        }

        /** The single configuration of instance [instanceId], in the in-app panel. */
        @JvmStatic
        fun fromInstance(instanceId: Long): ConfigPointState =
            ConfigPointState(Target.TARGET_IN_APP_CONFIG, instanceId, setOf(instanceId), false)
    }
}
