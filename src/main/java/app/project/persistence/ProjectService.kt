package app.project.persistence

import app.analytics.Analytics
import app.analytics.AnalyticsSink
import app.callbacks2.Callbacks
import app.capture.CaptureRepository
import app.controller.AppController
import app.controller.actions.ToolboxController
import app.controller.actions.ToolboxState
import app.function.Action1
import app.lighting.ShadowConfig
import app.project.ConfigurationSession
import app.project.ProjectCreationInfo
import com.talrerel.osmose.core.model.application.Model
import com.talrerel.osmose.core.model.enums.application.Strings
import com.talrerel.osmose.core.model.enums.project.EnvironmentType
import com.talrerel.osmose.core.model.objects.runtime.Configuration
import com.talrerel.osmose.core.model.objects.runtime.Project
import com.talrerel.osmose.core.model.objects.runtime.environments.captures.BaseCapture
import com.talrerel.osmose.core.model.objects.runtime.environments.captures.UserCapture
import com.talrerel.osmose.core.model.objects.runtime.environments.captures.WhitePageCapture
import configurator.ConfiguratorController
import data.DataLayer
import handlers.ErrorHandler
import java.io.File
import service.BaseService
import app.sending.SendOrigin
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

/**
 * Service that saves projects, configurations and captures
 */
class ProjectService(
    /**
     * [ConfiguratorController] that owns this service
     */
    private val host: ConfiguratorController
) : BaseService(), ProjectPersister {

    /**
     * Save a copy of the given [Project] as a new project
     */
    fun saveAsNew(template: Project, ignoreId: Boolean, onProjectCreated: Action1<Project>) {
        // Work on a copy so the caller's project keeps its ID, captures and configurations.
        val project = template.copy()

        // Clear ID and make sure the project has a name
        project.setId(-1)
        val projectName = project.name()
        if (projectName.isEmpty()) {
            project.setName(Model.instance().text(Strings.PROJECT_DEFAULT_NAME))
        }


        // Remove captures that are not active
        val current = project.environment().type()
        // Only the captures for the active environment type survive, e.g. a ROOM_3D project loses
        // both user and white page captures.
        if (current !== EnvironmentType.USER_CAPTURE) {
            project.environment().userCaptures().clear()
        }
        if (current !== EnvironmentType.WHITEPAGE_CAPTURE) {
            project.environment().whitePageCaptures().clear()
        }
        if (current !== EnvironmentType.ROOM_3D) {
            project.environment().room().clear()
        }


        // Remove the white page draft
        project.environment().whitePageDraft().clear()

        // Clear configuration IDs
        for (c in project.allConfigurations()) {
            // Every configuration gets -1 as well, so the repository treats each one as new rather
            // than updating the template's rows.
            c.setId(-1)
        }

        // Save it
        if (ignoreId) {
            //Schedule creation of the project
            operations.run(Operation.CREATE_PROJECT) {
                DataLayer.projectRepository.createProject(project)
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AppController.getAppImplementation().flowState)
                    .subscribe(ProjectStep(project,0), ProjectStep(project,1),
                        ProjectDone(
                            onProjectCreated,
                            project,
                            0
                        ))
            }
        } else {
            // Save the project remotely when online, or for a user capture of a guest
            val source = DataLayer
            // Offline and not a guest user capture: nothing is stored, and the callback gets the
            // unsaved copy straight away.
            if (source.session.isOnline ||
                (current === EnvironmentType.USER_CAPTURE && source.session.isGuest)) {
                // Schedule save of the project
                operations.run(Operation.CREATE_PROJECT) {
                    source.projectRepository.insertProject(project)
                        .subscribeOn(Schedulers.computation())
                        .observeOn(AppController.getAppImplementation().flowState)
                        .subscribe(ProjectDone(
                            onProjectCreated,
                            project,
                            1
                        ), ProjectStep(
                            project,
                            2
                        ))
                }
                // Log this action
                Analytics.tracker.trackEvent(AnalyticsSink.ActionName.CREATE_PROJECT)
            } else {
                // If no need to save remotely, just load the saved project
                onProjectCreated.call(project)
            }
        }
    }

    /**
     * Runs asynchronously under SAVE_PROJECT; results come back on the main thread.
     */
    override fun save(toSave: Project) {
        //Schedule save of the project
        operations.run(Operation.SAVE_PROJECT) {
            DataLayer.projectRepository.updateProject(toSave)
                .subscribeOn(Schedulers.computation())
                .observeOn(AppController.getAppImplementation().flowState)
                .subscribe(ProjectResult(this, toSave, 1), ProjectStep(toSave, 5))
        }
    }

    override fun saveStripped(project: Project, allowSaveToCart: Boolean) {
        val cleaned: MutableList<Configuration> = ArrayList()
        // Each configuration is recorded before removal so the deleted list still holds it after
        // the project no longer does.
        for (configuration in project.basicConfigurations()) {
            cleaned.add(configuration)
            project.removeConfiguration(configuration.instanceId())
        }
        val empty: List<Configuration> = emptyList()
        // Only deletions are passed, and errors are ignored; saveConfigurations does nothing if
        // the project is unsaved.
        saveConfigurations(
            project,
            empty,
            empty,
            cleaned,
            StrippedSaveHandler(allowSaveToCart, this),
            Callbacks.IGNORE_ERRORS
        )
    }

    /**
     * Forward a screenshot notification out to any listeners
     * @param screenshot Screenshot file (optional)
     * @param sourceView View that caused this notification
     */
    override fun notifyScreenshot(screenshot: File?, sourceView: SendOrigin.SendButton) {
        for (listener in host.listenerManager.listeners) {
            listener.onScreenshot(screenshot, sourceView)
        }
    }

    /**
     * Save the given [Project] as a brand new project.
     * @param project Saved project
     */
    override fun createProject(project: Project) {
        //Save the project
        saveAsNew(project, true, ProjectHandler(this, 2))
    }

    /**
     * Create from a user capture
     */
    override fun createFromUserCapture(
        originState: ConfigurationSession,
        userCapture: UserCapture,
        onCreated: Action1<Project>
    ) {
        // Create a snapshot of the project
        val toSave: ConfigurationSession = originState.copy()

        // Add this capture to the project
        toSave.project.environment().userCaptures().clear()
        // The earlier clear leaves this capture as the only user capture, which saveAsNew then
        // keeps because the type is USER_CAPTURE.
        toSave.project.environment().userCaptures().add(userCapture)
        toSave.project.environment().setType(EnvironmentType.USER_CAPTURE)

        // Prepare the project for creation
        toSave.project.prepareForCreation(false, false, true)

        //Save the project
        saveAsNew(
            toSave.project,
            false,
            CreatedHandler(this, onCreated, 0)
        )
    }

    /**
     * Create from a whitepage capture
     * @param originState The active configuration session
     * @param capture The capture being created
     * @param onCreated Callback once the project has been created
     */
    override fun createFromWhitePageCapture(
        originState: ConfigurationSession,
        capture: WhitePageCapture,
        onCreated: Action1<Project>
    ) {
        // Create a snapshot of the project
        val toSave: ConfigurationSession = originState.copy()

        // Add this capture to the project
        toSave.project.environment().whitePageCaptures().clear()
        // The list is cleared before set, so only this capture remains; the WHITEPAGE_CAPTURE type
        // set next stops saveAsNew from discarding it.
        toSave.project.environment().whitePageCaptures().set(capture)
        toSave.project.environment().setType(EnvironmentType.WHITEPAGE_CAPTURE)

        // Prepare the project for creation
        toSave.project.prepareForCreation(false, false, true)

        //Save the project
        saveAsNew(
            toSave.project,
            false,
            CreatedHandler(this, onCreated, 1)
        )
    }

    /**
     * Export the current screenshot
     * @param version Screenshot version to use
     * @param onSendClick Button click source for this screenshot
     */
    override fun exportScreenshot(version: SendMode, onSendClick: SendOrigin.SendButton) {

        // Share a rendered screenshot unless the camera is used
        if (version.getScreenshotType() != null && !host.dataStore.mode.useCamera()) {
            // Shadow simulation uses a default ShadowConfig rather than any current lighting
            // state.
            val shadowSimulationState: ShadowConfig = ShadowConfig()
            host.screenshots.shareScreenshot(
                version.getScreenshotType(),
                onSendClick,
                shadowSimulationState
            )
        } else {
            // Just notify listeners of a brand new screenshot
            notifyScreenshot(null, onSendClick)
        }
    }

    /**
     * Save a set of configurations
     * @param project        Project owning the configurations
     * @param inserted       Configurations added to this project
     * @param updated        Configurations changed to this project
     * @param deleted        Configurations deleted from this project -- the project parameter will not have these configurations
     * @param onSaved        Callback on successful completion
     * @param onError        Callback on error
     */
    override fun saveConfigurations(
        project: Project,
        inserted: Collection<Configuration>,
        updated: Collection<Configuration>,
        deleted: Collection<Configuration>,
        onSaved: Action1<Project>,
        onError: Consumer<Throwable>
    ) {
        // Unsaved projects are skipped silently, so neither onSaved nor onError is called.
        if (!project.isSaved) { // Nothing to do for an unsaved project
            return
        }

        // Create a snapshot so we don't get project mutations
        val projectCopy = project.copy()

        // Load the added and updated configurations from the project
        val added: List<Configuration> = inserted.map { configuration ->
            projectCopy.getConfiguration(configuration.instanceId(), true)
                ?: throw IllegalArgumentException(
                    "Trying a save a project in which " +
                            configuration +
                            " was added, but the project does not contain this " +
                            "configuration"
                )
        }
        // Unlike the inserted ones, updated configurations that are missing from the copy are
        // dropped rather than raising an error.
        val modified: List<Configuration> = updated.mapNotNull { c ->
            projectCopy.getConfiguration(c.instanceId(), true)
        }

        // Nothing to save if no configuration changed
        if (added.isEmpty() && modified.isEmpty() && deleted.isEmpty()) {
            // Returning here also skips both callbacks.
            return
        }
        // The callbacks receive this blank Project, not the saved copy.
        val empty = Project()

        // Schedule save of the project
        operations.run(Operation.SAVE_PROJECT) {
            DataLayer.projectRepository.saveConfigurations(
                projectCopy,
                added,
                modified,
                deleted
            ).subscribeOn(Schedulers.computation())
                .onBackpressureBuffer()
                .observeOn(AppController.getAppImplementation().flowState)
                // Handle callbacks
                .subscribe(
                    ProjectStep(
                        empty,
                        4
                    ), onError, ProjectDone(onSaved, empty, 2)
                )
        }
    }

    /**
     * Do any final work once the project has been saved. This includes setting up the configurator for use with this project
     * @param onReady Optional callback to run on the result of the project
     */
    override fun onProjectReady(
        project: Project,
        isNew: Boolean,
        onReady: Action1<Project>?
    ) {
        // Session and toolbox are touched only while the host is active, but onReady runs either
        // way.
        if (host.isActive) {
            // Update the project of the current session
            if (!isNew) {
                // Only existing projects sync the session ID and data; new ones are left for the
                // caller.
                host.dataStore.session.project.setId(project.id())
                host.dataStore.updateProject(project, true)
            }

            // Close the toolbox if it is shown
            val toolboxController: ToolboxController = host.toolbox
            if (toolboxController.isVisible) {
                toolboxController.setMode(ToolboxState.Mode.NO_TOOLBOX)
            }
        }
        if (onReady != null) {
            onReady.call(project)
        }
    }

    override fun saveCapture(
        updated: BaseCapture,
        modes: Array<CaptureRepository.SavingMode>,
        onError: Consumer<Throwable>
    ) {
        // Captures without a positive ID are skipped with no error reported.
        if (updated.id() > 0) {
            //Schedule save of the capture
            operations.run(Operation.SAVE_BASE_CAPTURE) {
                DataLayer.captureRepository.saveCapture(updated, modes)
                    .subscribeOn(Schedulers.computation())
                    .subscribe(ManipulatorState.ON_SUCCESS, onError)
            }
        }
    }

    override fun saveWithErrorHandler(
        toSave: Project,
        errorHandler: (Throwable) -> Unit
    ) {
        // Unsaved projects are skipped and errorHandler is never called.
        if (!toSave.isSaved) { // Nothing to do for an unsaved project
            return
        }
        val empty = Project()

        // Schedule save of the project
        operations.run(Operation.SAVE_PROJECT) {
            DataLayer.projectRepository.saveProject(toSave)
                .subscribeOn(Schedulers.computation())
                .onBackpressureBuffer()
                .observeOn(AppController.getAppImplementation().flowState)
            // Handle callbacks
            .subscribe(
                ProjectStep(
                    empty,
                    3
                ), ErrorHandler(errorHandler, 6), ProjectResult(this, empty, 0)
            )
        }
    }

    /**
     * Create a new project from a copy of the given state with its configurations removed
     */
    override fun restoreConfigurations(
        originState: ConfigurationSession,
        info: ProjectCreationInfo
    ) {
        // Create a copy of this session
        val toSave: ConfigurationSession = originState.copy()

        //Remove existing configurations
        if (originState.canAddMultipleFurnitures()) {
            // Sessions that allow several items drop every configuration; others keep only the
            // first key in the map's iteration order.
            toSave.project.clearConfigurations()
        } else {
            // Keep the first configuration and remove all the others
            val idIterator = toSave.project.configurations.keys.iterator()
            // Skipping the first key keeps it; an empty map removes nothing.
            if (idIterator.hasNext()) {
                idIterator.next()
            }
            while (idIterator.hasNext()) {
                // Removal goes through the project while iterating its key set, so this depends on
                // removeConfiguration leaving the live iterator valid.
                toSave.project.removeConfiguration(idIterator.next())
            }
        }

        // Apply creation info
        originState.applyCreationInfo(toSave.project, info)

        // Prepare the project for creation
        toSave.project.prepareForCreation(true, false, true)

        //Save the project
        saveAsNew(
            toSave.project,
            false,
            ProjectHandler(this, 1)
        )
    }

    /**
     * Create a new project from the given state and creation info
     */
    override fun createFromState(
        originState: ConfigurationSession,
        info: ProjectCreationInfo
    ) {
        // Create a snapshot of the project
        val toSave: ConfigurationSession = originState.createProject(info)

        //Save the project
        saveAsNew(
            toSave.project,
            false,
            ProjectHandler(this, 0)
        )
    }

    /**
     * Operation IDs for this service
     */
    enum class Operation {
        /**
         * Keys passed to operations.run to group the scheduled work.
         */
        REMOVE, CREATE_PROJECT, SAVE_PROJECT, SAVE_BASE_CAPTURE
    }
}
