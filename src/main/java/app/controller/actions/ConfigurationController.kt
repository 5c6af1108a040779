package app.controller.actions

import app.command2.ToggleCommand
import app.controller.AppController
import app.picking.PickingContext
import app.project.ConfigurationMode
import com.talrerel.osmose.core.model.objects.runtime.Configuration
import configurator.ConfiguratorController
import math.Vector32

/**
 * The configurator screen's controller: the toolbox open on it, the selection (single or
 * multiple) and its configuration mode, the in-app configuration panel and the config point state
 * it edits. The configurator actions of this package read and change it, and push it to the
 * configurator with [updateScene].
 */
class ConfigurationController {
    /** How the selected configurations are configured (none, points of interest, in-app) */
    var mode: ConfigurationMode = ConfigurationMode.NONE
        private set

    /** Whether several configurations may be selected at once */
    var isMultiSelection = false
        private set

    private var toolbox: ProductAction = ProductAction.NO_TOOLBOX

    private var inAppOpen = false

    private var configPointState: ConfigPointState? = null

    /** Instance ids of the configurations selected when the selection was last updated */
    private val selectedIds = mutableSetOf<Long>()

    /** The picking step in progress on the scene, handed over when it begins */
    private var pickingContext: PickingContext? = null

    /** Whether the in-app configuration panel is open */
    val isInAppOpen: Boolean
        get() = inAppOpen

    /** The configuration mode of the current selection, as [mode] */
    fun currentMode(): ConfigurationMode = mode

    /** The toolbox open on the configurator */
    fun currentToolbox(): ProductAction = toolbox

    /** Opens [toolbox], or closes the open one with [ProductAction.NO_TOOLBOX]. */
    fun setToolbox(toolbox: ProductAction) {
        this.toolbox = toolbox
    }

    /** Whether [configuration] is in the selection */
    fun isSelected(configuration: Configuration): Boolean = configuration.instanceId() in selectedIds

    /**
     * Takes the selection of [configurator]'s session, single or multiple as [multiSelection] says,
     * with its configuration mode, and pushes it to the configurator.
     */
    fun updateSelection(configurator: ConfiguratorController, multiSelection: Boolean) {
        val session = configurator.dataStore.session
        isMultiSelection = multiSelection
        // The 3D view's selection takes several furnitures while it is on (box mode), from its next frame.
        ToggleCommand(8).setEnabled(multiSelection)
        selectedIds.clear()
        session.getSelectedConfigurations().mapTo(selectedIds) { it.instanceId() }
        mode = session.computeConfigurationMode()
        notifyChanged()
        updateScene(configurator)
    }

    /** Opens or closes the in-app configuration panel. */
    fun setInAppOpen(open: Boolean) {
        inAppOpen = open
        notifyChanged()
    }

    /**
     * Edits [state]: in the configuration toolbox with [openToolbox], otherwise in the in-app
     * configuration panel.
     */
    fun setConfigPointState(state: ConfigPointState, openToolbox: Boolean) {
        configPointState = state
        if (openToolbox) {
            setToolbox(ProductAction.CONFIGURATION)
        } else {
            inAppOpen = true
        }
        notifyChanged()
    }

    /** The config point state edited, in the toolbox or the in-app panel */
    fun configPointState(): ConfigPointState? = configPointState

    /** The config point state while it is edited (the configuration toolbox or the in-app panel open), else null */
    fun currentConfigPoint(): ConfigPointState? =
        configPointState?.takeIf { toolbox == ProductAction.CONFIGURATION || inAppOpen }

    /** Opens or closes the in-app configuration panel; [redraw] has the configurator draw again. */
    fun updatePanel(open: Boolean, redraw: Boolean) {
        inAppOpen = open
        if (redraw) {
            notifyChanged()
        }
    }

    /** Empties the selection, as a picking step does before it begins. */
    fun clearSelection() {
        selectedIds.clear()
        notifyChanged()
    }

    /** Takes [context], the picking step that begins on the scene. */
    fun setPickingContext(context: PickingContext) {
        pickingContext = context
    }

    /**
     * A picking step began (over [background], with [backgroundColor], in arrange mode or not):
     * [configPoint], the config point state it picks for, is the one edited from now on.
     */
    @Suppress("UNUSED_PARAMETER")
    fun onPickingStarted(background: Vector32, arrangeMode: Boolean, backgroundColor: Vector32, configPoint: ConfigPointState?) {
        configPointState = configPoint
        notifyChanged()
    }

    /** Has the configurator draw again, so the changed state shows. */
    fun notifyChanged() {
        if (AppController.instance != null) {
            AppController.assetLoader.requestRendering()
        }
    }

    /** Pushes the open toolbox to [configurator]'s. */
    fun updateScene(configurator: ConfiguratorController) {
        configurator.toolbox.setMode(toolbox)
        configurator.requestRendering()
    }

    /** Whether a configuration is loading (ConfigurationLoadAction's download); see [updateLoading]. */
    var isLoading = false
        private set

    /**
     * Sets the loading state: a load that is not [silent] has the configurator draw again, so its
     * progress shows or goes.
     */
    fun updateLoading(loading: Boolean, silent: Boolean) {
        isLoading = loading
        if (!silent) {
            notifyChanged()
        }
    }

    /** Whether a configuration is loading, as [isLoading]; setting it does not redraw. */
    var isBusy: Boolean
        get() = isLoading
        set(busy) = updateLoading(busy, true)

    /** Ends a load that failed or finished, as [updateLoading]. */
    fun stopLoading(loading: Boolean, silent: Boolean) = updateLoading(loading, silent)

    /** Back to no toolbox, no selection and the panel closed; a multi-selection stays on, as the 3D view's box mode. */
    fun reset() {
        toolbox = ProductAction.NO_TOOLBOX
        inAppOpen = false
        configPointState = null
        pickingContext = null
        selectedIds.clear()
        mode = ConfigurationMode.NONE
        notifyChanged()
    }

    companion object {
        /** Whether [mode] configures in the app's own panel */
        @JvmStatic
        fun isInApp(mode: ConfigurationMode): Boolean = mode == ConfigurationMode.IN_APP
    }
}
