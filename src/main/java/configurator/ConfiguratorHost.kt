package configurator

import app.download.ProjectRequests
import app.project.ConfigurationSession
import com.talrerel.osmose.core.model.objects.runtime.Project

/**
 * The configurator as the rest of the app sees it: the state it shows and edits.
 */
interface ConfiguratorHost {
    /** The configurator's working state */
    fun data(): ConfiguratorState

    /** The choices the user made in the configurator */
    fun settings(): ConfiguratorSettings

    /** Whether the configurator runs */
    val isActive: Boolean

    /** Asks the 3D view to draw again, so a changed rendering setting shows */
    fun requestRendering()

    /** The furnitures the configurator has read, by id */
    val furnitureCache: FurnitureCache

    /** The configurator's toolbox */
    val toolbox: app.controller.actions.ToolboxController

    /** Draws the configuration again, its toolbox pushed anew (RefreshAction): a changed luminosity shows. */
    fun refresh()

    /** Takes the selection afresh (RefreshSelectionAction): the screen's controller goes back to no toolbox and no selection. */
    fun refreshSelection()

    /** Ends the in-app configuration under way: its toolbox closes. */
    fun clearInAppConfiguration()

    /** Opens the configuration toolbox on [target]'s configuration. */
    fun openTarget(target: com.talrerel.osmose.core.model.objects.runtime.configuration.ConfigurableTarget)

    /** The configurator screen's menu of buttons. */
    fun menuController(): MenuController = MenuController

    /** Opens [project] afresh in the configurator, whose 3D screen then shows it. */
    fun openProject(project: Project) {
        val session = ConfigurationSession()
        session.action = ConfigurationSession.ConfigurationAction.CLEAN_LOAD_PROJECT_NO_TRANSFORMATIONS
        project.copyIn(session.project)
        ProjectRequests.loadProject(session)
    }
}
