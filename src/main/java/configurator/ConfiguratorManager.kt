package configurator

import configurator.scripts.ScriptRun

/**
 * The configurator's working state as the scripts see it, and where its camera aims.
 */
class ConfiguratorManager(val state: ConfiguratorState) {
    /** The camera target: the configuration being edited, whole (no part); unset when none is */
    fun cameraTarget(): ScriptRun.CameraTarget =
        ScriptRun.CameraTarget(state.currentConfiguration()?.instanceId() ?: -1L)
}
