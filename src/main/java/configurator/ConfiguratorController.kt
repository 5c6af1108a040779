package configurator

import app.controller.AppController
import com.badlogic.gdx.Gdx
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

    /** The screens that follow the configurator */
    val listenerManager = ListenerManager()

    /** Takes the screenshots a send shares */
    val screenshots = ConfiguratorScreenshots()

    /** The working state as the scripts read it, and the camera's target */
    val manager = ConfiguratorManager(dataStore)

    /** The processing runs and their waiting dialogs */
    val processing = ConfiguratorProcessing()

    /** The 3D view the screenshot scripts shoot */
    val viewer = ConfiguratorViewer()

    /** The waiting dialogs shown while the configurator works */
    val dialogs = ConfiguratorDialogs()

    /** The configurator's background tasks, one running per step */
    val tasks = app.download.DisposableRegistry()

    /** The capture being edited and its working photo */
    val captures = app.whitepage.CaptureController().also { it.owner = this }

    /** The part chooser, which applies the parts and themes picked */
    val chooser = ConfiguratorChooser(this)

    private val settings = ConfiguratorSettings()

    override val furnitureCache = FurnitureCache()

    /** Whether the configurator runs: while the app's platform is active. */
    override val isActive: Boolean
        get() = AppController.getAppImplementation().isActive

    override fun requestRendering() {
        Gdx.graphics?.requestRendering()
    }

    override fun data(): ConfiguratorState = dataStore

    override fun clearInAppConfiguration() {
        toolbox.setMode(app.controller.actions.ToolboxState.Mode.NO_TOOLBOX)
        requestRendering()
    }

    override fun openTarget(target: com.talrerel.osmose.core.model.objects.runtime.configuration.ConfigurableTarget) {
        dataStore.configuration = target.mainConfiguration
        toolbox.setMode(app.controller.actions.ToolboxState.Mode.CONFIGURATION)
        requestRendering()
    }

    override fun settings(): ConfiguratorSettings = settings

    companion object {
        /** State of [controller], for callers that hold it untyped */
        @JvmStatic
        fun dataOf(controller: ConfiguratorController): ConfiguratorState = controller.dataStore
    }
}
