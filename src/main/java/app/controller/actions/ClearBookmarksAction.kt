/*
 * Clears the bookmark and configuration categories on every selectable item and then redraws the
 * scene, first closing the open toolbox when it asks for that.
 */
package app.controller.actions

import app.listeners.SelectableItem
import com.talrerel.osmose.core.model.objects.runtime.Configuration
import configurator.ConfiguratorController

internal class ClearBookmarksAction(
    private val controller: ConfigurationController,
    private val configuration: Configuration,
) : (ConfiguratorController) -> Unit {
    override fun invoke(configurator: ConfiguratorController) {
        // The toolbox closes only if it is marked to close on furniture change and the given
        // configuration is not selected.
        if (controller.currentToolbox().closeOnFurnitureChange && !controller.isSelected(configuration)
        ) {
            controller.setToolbox(ProductAction.NO_TOOLBOX)
        }
        configurator.listenerManager.selectables.forEach { selectable: SelectableItem ->
            selectable.clearCategories(setOf(ProductField.BOOKMARKS, ProductField.CONFIGURATION))
            // The notification is sent once per selectable, so three items give three
            // notifications; with none, only updateScene runs.
            controller.notifyChanged()
        }
        controller.updateScene(configurator)
    }
}
