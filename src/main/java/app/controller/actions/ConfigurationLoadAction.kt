/*
 * Handles the two ends of a configuration load, chosen by begin. The begin run sets busy, flags
 * every flagged item and, for immediate loads, prepares an anchor unload for the session's single
 * configuration. The end run clears busy and unflags the items, which undoes the begin run's
 * state. It also closes the configuration toolbox and stores the single configuration in the data
 * store.
 */
package app.controller.actions

import app.command2.AnchorUnloadCommand
import app.command2.EditorValidateCommand
import app.editor.PoiUiConfig
import com.talrerel.osmose.core.model.objects.runtime.Configuration
import configurator.ConfiguratorController
import configurator.ConfiguratorErrorHandler

class ConfigurationLoadAction(
    private val controller: ConfigurationController,
    private val begin: Boolean,
    private val immediate: Boolean,
    private val dataSource: PoiUiConfig,
) : (ConfiguratorController) -> Unit {
    override fun invoke(configurator: ConfiguratorController) {
        // Busy simply mirrors begin: true while the load runs and false once the end run executes.
        controller.isBusy = begin
        // Read before branching and may be null; then the begin branch builds no unload command
        // and the end branch stores null.
        val configuration: Configuration? = configurator.dataStore.session.getSingleConfiguration()
        if (begin) {
            configurator.listenerManager.flaggedItems.forEach { flaggedItem ->
                flaggedItem.setFlag(true)
            }
            // The panel refresh happens only for loads that are not immediate.
            if (!immediate) {
                controller.updatePanel(false, true)
            }
            configuration?.let {
                if (immediate) {
                    AnchorUnloadCommand(0).apply {
                        anchorId = it.instanceId()
                        furnitureId = -1L
                        clearAnchors = true
                        extra = dataSource
                        // The error callback gets the same immediate flag and the same 0 that was
                        // passed to the command constructor.
                        onError = DownloadErrorCallback(controller, immediate, 0)
                    }
                }
            }
        } else {
            // Only immediate loads create the validate command at the end.
            if (immediate) {
                EditorValidateCommand(1).apply {
                    onError = ConfiguratorErrorHandler.DEFAULT
                }
            }
            // Only the configuration toolbox is closed here; any other open toolbox stays as it
            // is.
            if (controller.currentToolbox() == ProductAction.CONFIGURATION) {
                controller.setToolbox(ProductAction.NO_TOOLBOX)
            }
            configurator.listenerManager.flaggedItems.forEach { flaggedItem ->
                flaggedItem.setFlag(false)
            }
            // The loaded session's single configuration is the one the chooser panel edits.
            configurator.dataStore.configuration = configuration
        }
    }
}
