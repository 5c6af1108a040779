package configurator

import app.controller.actions.ToolboxController

/**
 * The 3D configurator's controller, created once by the AppController: it owns the working state
 * the configurator actions read and change.
 */
class ConfiguratorController : ConfiguratorHost {
    /** State shown and edited by the configurator */
    val dataStore = ConfiguratorState()

    /** The configurator's toolbox */
    val toolbox = ToolboxController()

    override fun data(): ConfiguratorState = dataStore

    companion object {
        /** State of [controller], for callers that hold it untyped */
        @JvmStatic
        fun dataOf(controller: ConfiguratorController): ConfiguratorState = controller.dataStore
    }
}
