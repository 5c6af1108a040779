/*
 * Clears the project and multi-selection categories on every selectable, notifying the controller
 * once per item. When begin is true, it first closes the toolbox. It then reopens project edition
 * only if that toolbox was the open one and the session project is saved for the user.
 */
package app.controller.actions

import app.controller.AppController
import app.listeners.SelectableItem
import configurator.ConfiguratorController

internal class ProjectEditionAction(
    private val begin: Boolean,
    private val controller: ConfigurationController,
) : (ConfiguratorController) -> Unit {
    override fun invoke(configurator: ConfiguratorController) {
        if (begin) {
            // The toolbox is read before it is closed, so the check below sees the one that was
            // open.
            val tool = controller.currentToolbox()
            controller.setToolbox(ProductAction.NO_TOOLBOX)
            // Example: if project edition was open but the project is not saved for the user, the
            // toolbox stays closed.
            if (tool == ProductAction.PROJECT_EDITION
                && AppController.getAppImplementation().data().session.project.isSavedForUser()
            ) {
                controller.setToolbox(ProductAction.PROJECT_EDITION)
            }
        }
        configurator.listenerManager.selectables.forEach { selectable: SelectableItem ->
            selectable.clearCategories(
                setOf(
                    ProductField.PROJECT,
                    ProductField.MULTISELECTION,
                ),
            )
            controller.notifyChanged()
        }
    }
}
