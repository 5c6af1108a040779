package configurator

import android.util.Log
import app.analytics.Analytics
import app.capture.CaptureRepository
import app.controller.AppController
import app.lighting.ShadowConfig
import app.model.EditorState
import app.project.ConfigurationSession
import app.project.ProjectDataUpdater
import com.talrerel.osmose.core.model.enums.enums_3d.Mode3d
import com.talrerel.osmose.core.model.objects.runtime.Configuration
import com.talrerel.osmose.core.model.objects.runtime.Project
import com.talrerel.osmose.core.model.objects.runtime.environments.captures.BaseCapture
import com.talrerel.osmose.core.model.objects.runtime.environments.captures.UserCapture
import com.talrerel.osmose.core.model.objects.runtime.environments.captures.WhitePageCapture
import com.talrerel.osmose.core.model.objects.runtime.search.shades.ShadeSearch
import io.reactivex.functions.Consumer

/**
 * Working state of the configurator: the project on show, the 3D view mode and the configuration
 * being edited.
 */
class ConfiguratorState : ProjectDataUpdater(ConfigurationSession()) {
    /** The configuration session the configurator shows and edits */
    val session: ConfigurationSession
        get() = projectState

    /** Project shown in the configurator: the session's */
    val project: Project
        get() = session.project

    /** Finds the configurations of the project on show */
    val toolbox = ConfigurationFinder()

    /** The 3D view mode each time it changes: the open 3D views apply it (VisualizationRunnable kind 2) */
    val modeChanges = util.signal.Signal<Mode3d>()

    /** Current 3D view mode: the project's furnitures are timed in each mode they are shown in */
    var mode: Mode3d = Mode3d.VIEWER
        set(value) {
            if (field == value) return
            Analytics.sessionTracker.trackProjectRemoval(field, project)
            field = value
            Analytics.sessionTracker.startProjectTiming(value, project)
            modeChanges.emit(value)
        }

    /** Configuration being edited, null when none is */
    var configuration: Configuration? = null

    /**
     * The drawing actions the white page editor offers now (undo, redo, clear all): the screen's
     * drawing buttons are enabled from them (VisualizationFragment.postRecap).
     */
    var recapEntries: List<EditorState> = emptyList()

    /**
     * The message the center view shows while the AR tracking initialises, and its detail line
     * (VisualizationFragment.updateCenterView); null when there is none.
     */
    @JvmField
    var centerViewInfo: String? = null
    @JvmField
    var centerViewDetail: String? = null

    /** What the 3D view shows now: the camera buttons work only while it shows content */
    val displayState = DisplayState()

    /** The shadow simulation of the 3D view (a script step without its own shadow keeps it) */
    var shadows: ShadowConfig = ShadowConfig()

    fun shadowConfig(): ShadowConfig = shadows

    /** The configuration being edited, null when none is */
    fun currentConfiguration(): Configuration? = configuration

    /**
     * Merges an edited capture into the project's environment; a capture the environment does not
     * hold (other id) is left out.
     */
    fun updateCapture(capture: BaseCapture) {
        val environment = project.environment()
        when (capture) {
            is WhitePageCapture -> environment.whitePageCaptures().merge(capture)
            is UserCapture -> environment.userCaptures().merge(setOf(capture))
        }
    }

    /**
     * Saves a white page capture the store already knows: it is merged into the project on show,
     * then its photos are written to its row.
     */
    fun saveCapture(capture: WhitePageCapture) {
        updateCapture(capture)
        AppController.getSceneState().saveCapture(
            capture,
            arrayOf(CaptureRepository.SavingMode.PHOTO, CaptureRepository.SavingMode.ORIGINAL_PHOTO),
            Consumer { Log.e("ConfiguratorState", "Could not save capture ${capture.id()}", it) },
        )
    }

    /**
     * Drops the project and the edited configuration, for instance before a screenshot script
     * loads its own ones.
     */
    fun release() {
        configuration = null
        project.clear(true)
    }

    /**
     * The configurator's project takes [saved], as the store returned it: with [withConfigurations]
     * the whole project, otherwise only its id, name and photo.
     */
    fun updateProject(saved: Project, withConfigurations: Boolean) {
        if (saved === project) return
        if (withConfigurations) {
            val edited = configuration?.let { project.basicConfigurations().indexOf(it) } ?: -1
            saved.copyIn(project)
            // The project holds copies now: the edited configuration is its copy, at the same place.
            if (edited >= 0) configuration = project.basicConfigurations().getOrNull(edited)
        } else {
            project.setId(saved.id())
            project.setName(saved.name())
            project.setPhoto(saved.photo())
        }
    }

    /** Whether the 3D view shows content. */
    inner class DisplayState {
        /** Content is on show when the project holds a configuration or the mode shows a capture. */
        fun isContentDisplayed(): Boolean = project.allConfigurations().isNotEmpty() || mode.displayCapture()
    }

    /** Looks configurations up in the session's project, by instance id. */
    inner class ConfigurationFinder {
        /** The configuration with instance id [id], null when the project has none */
        fun find(id: Long): Configuration? = session.findConfiguration(id)
    }

    private val shadeSearches = HashMap<ChooserModel.AccessoryState, ShadeSearch>()

    /** The shade search of the chooser target [state], kept while the configurator lives. */
    fun shadeSearchFor(state: ChooserModel.AccessoryState): ShadeSearch = shadeSearches.getOrPut(state) { ShadeSearch() }

    /** What holds the project on show: the configuration session. */
    val projectHolder: ConfigurationSession
        get() = session
}
