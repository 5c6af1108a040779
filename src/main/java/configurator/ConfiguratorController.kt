package configurator

import app.controller.AppController
import com.badlogic.gdx.Gdx
import app.controller.actions.ToolboxController
import app.controller.actions.ConfigurationController
import app.controller.actions.SelectConfigPointAction
import app.controller.actions.ResetAllAction
import app.controller.actions.RefreshAction
import app.controller.actions.RefreshSelectionAction
import app.poi2.PoiFocus
import com.talrerel.osmose.core.model.configuration.ModelConfiguration
import configurator.scripts.ConfiguratorScripts

/**
 * The 3D configurator's controller, created once by the AppController: it owns the working state
 * the configurator actions read and change.
 */
class ConfiguratorController : ConfiguratorHost {
    /** State shown and edited by the configurator */
    val dataStore = ConfiguratorState()

    /** The configurator's toolbox */
    override val toolbox = ToolboxController()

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

    /** The configurator screen's controller: its toolbox, selection, loading and the config point edited */
    val configurationController = ConfigurationController()

    init {
        // A config POI tapped in the scene selects its config point.
        PoiFocus.eventBus.subscribe { configPoint -> SelectConfigPointAction(configurationController, configPoint).invoke(this) }
    }

    /** The screenshot generator's scripts: its host reports each script to them (ScriptCallback) */
    val scripts = ConfiguratorScripts().also { it.owner = this }

    /**
     * A configuration was loaded into the configurator: its screens are reset; in the screenshot generator, a running
     * script takes its shot, its screenshot mode is on from now, and the script held until then runs.
     */
    fun onConfigurationLoaded() {
        // The screens that show it lay their buttons afresh.
        ResetAllAction(this)
        if (!ModelConfiguration.isScreenshotGenerator) return
        // A running script's configuration is loaded: its shot (or check) is taken.
        if (scripts.isScriptActive()) scripts.applyScreenshot(this)
        scripts.screenshotModeActive = true
        scripts.pendingScript?.let {
            scripts.pendingScript = null
            scripts.reportOutput(it)
        }
    }

    override val furnitureCache = FurnitureCache()

    /** Whether the configurator runs: while the app's platform is active. */
    override val isActive: Boolean
        get() = AppController.getAppImplementation().isActive

    override fun requestRendering() {
        Gdx.graphics?.requestRendering()
    }

    override fun data(): ConfiguratorState = dataStore

    override fun refresh() = RefreshAction(configurationController).invoke(this)

    override fun refreshSelection() = RefreshSelectionAction(configurationController).invoke(this)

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
