package app.controller.actions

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
) {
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
