package app.project.persistence

import app.capture.CaptureRepository
import app.function.Action1
import app.project.ConfigurationSession
import app.project.ProjectCreationInfo
import com.talrerel.osmose.core.model.objects.runtime.Configuration
import com.talrerel.osmose.core.model.objects.runtime.Project
import com.talrerel.osmose.core.model.objects.runtime.environments.captures.BaseCapture
import com.talrerel.osmose.core.model.objects.runtime.environments.captures.UserCapture
import com.talrerel.osmose.core.model.objects.runtime.environments.captures.WhitePageCapture
import java.io.File
import app.sending.SendOrigin
import io.reactivex.functions.Consumer

/**
 * Project persistence operations
 */
interface ProjectPersister {
    /**
     * Create a new project from the given state and creation info
     */
    fun createFromState(originState: ConfigurationSession, info: ProjectCreationInfo)

    /**
     * Create a new project from a copy of the given state with its configurations removed
     */
    fun restoreConfigurations(originState: ConfigurationSession, info: ProjectCreationInfo)

    /**
     * Save the given [Project] as a brand new project.
     */
    fun createProject(project: Project)

    /**
     * Create from a user capture
     */
    fun createFromUserCapture(
        originState: ConfigurationSession,
        userCapture: UserCapture,
        onCreated: Action1<Project>
    )

    /**
     * Create from a white page capture
     */
    fun createFromWhitePageCapture(
        originState: ConfigurationSession,
        capture: WhitePageCapture,
        onCreated: Action1<Project>
    )

    /**
     * Do any final work once the project has been saved. This includes setting up the configurator for use with this project
     * @param onReady Optional callback to run on the result of the project
     */
    fun onProjectReady(
        project: Project,
        isNew: Boolean,
        onReady: Action1<Project>?
    )

    /**
     * Export the current screenshot
     */
    fun exportScreenshot(version: SendMode, onSendClick: SendOrigin.SendButton)

    /**
     * Broadcast the current screenshot
     */
    fun notifyScreenshot(screenshot: File?, sourceView: SendOrigin.SendButton)

    /**
     * Save the given project
     */
    fun save(toSave: Project)

    /**
     * Remove the basic configurations from the given project
     * and save their removal
     * @param project [Project] to save
     */
    fun saveStripped(project: Project, allowSaveToCart: Boolean)

    /**
     * Save the given capture.
     */
    fun saveCapture(
        updated: BaseCapture,
        modes: Array<CaptureRepository.SavingMode>,
        onError: Consumer<Throwable>
    )

    /**
     * Save the set of configurations in the project. Do not block.
     * @param project Project to save
     * @param inserted configurations added to the project
     * @param updated configurations updated in the project
     * @param deleted configurations deleted from the project
     * @param onSaved Callback when the project is successfully saved
     * @param onError Callback when an error occurs
     */
    fun saveConfigurations(
        project: Project,
        inserted: Collection<Configuration>,
        updated: Collection<Configuration>,
        deleted: Collection<Configuration>,
        onSaved: Action1<Project>,
        onError: Consumer<Throwable>
    )

    /**
     * Save the given project, reporting errors to the handler
     */
    fun saveWithErrorHandler(
        toSave: Project,
        errorHandler: (Throwable)->Unit)
}
