package app.download

import app.analytics.Analytics
import app.controller.AppController
import app.controller.actions.ConfigurationLoadAction
import app.callbacks2.SyncRecordMapper
import app.project.ConfigurationSession
import catalog.ui.MultiConsumer
import com.talrerel.osmose.core.model.objects.runtime.Configuration
import com.talrerel.osmose.core.model.objects.runtime.ParametricInformation
import com.talrerel.osmose.core.model.objects.runtime.Project
import configurator.ConfiguratorController
import data.DataLayer
import download.ModelCheck
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import scene.build.RegularStructureEntryFactory
import scene.build.SceneBuilder

/**
 * Opens furnitures, configurations and projects in the configurator, and saves projects, for the
 * screens that start them (home shortcuts, cart, catalogue); callable from Java.
 */
object ProjectRequests {
    /**
     * The configurator takes session (its project, action and 3D mode), then its 3D screen shows
     * it.
     */
    @JvmStatic
    fun load(session: ConfigurationSession) {
        // Resolved before applyTo, which clears the session's own mode.
        val mode = ConfigurationLoader.resolveMode3d(session)
        val data = AppController.assetLoader.data()
        val shown = data.project.allConfigurations().toList()
        session.applyTo(data.session, false)
        // The furnitures the load takes off the view end their timing in its mode; the new ones start theirs.
        Analytics.sessionTracker.trackRemovedConfigurations(data.mode, shown, data.project)
        // A furniture added to the project shown keeps the view's mode (AR, a capture's).
        if (session.action.isClean) mode?.let { data.mode = it }
        Analytics.sessionTracker.startProjectTiming(data.mode, data.project)
        loadStep(false)
        (AppController.assetLoader as ConfiguratorController).onConfigurationLoaded()
        // The platform opens the configurator's screen (a ConfiguratorActivity) from the current one.
        AppController.getAppImplementation().flush()
    }

    /** Loads session as [load] does, after the load's begin step: a stored project, or the home page's empty one, opened afresh. */
    @JvmStatic
    fun loadProject(session: ConfigurationSession) = loadStep(true).let { load(session) }

    /** Reads the configuration of furnitureId and loads it as [loadConfiguration] does. */
    @JvmStatic
    fun loadFurniture(
        subscriptions: DisposableRegistry,
        furnitureId: Long,
        info: ParametricInformation?,
        action: ConfigurationSession.ConfigurationAction,
        onError: Consumer<Throwable>
    ) = loadStep(true).let { ConfigurationLoader.readConfiguration(
        furnitureId,
        info,
        subscriptions,
        Consumer(MultiConsumer(subscriptions, action, onError)::accept),
        loadFailed(onError)
    ) }

    /**
     * Downloads the predefined project of configuration when it has one, then loads that project,
     * or else the configuration alone, with action.
     */
    @JvmStatic
    fun loadConfiguration(
        subscriptions: DisposableRegistry,
        configuration: Configuration,
        action: ConfigurationSession.ConfigurationAction,
        onError: Consumer<Throwable>
    ) = loadStep(true).let { ConfigurationLoader.downloadProjectWithCallbacks(subscriptions, configuration, { loaded ->
        val session = ConfigurationSession()
        session.action = action
        val predefined = loaded.predefinedProject()?.loadedProject
        if (predefined != null) predefined.copyIn(session.project) else session.project.addConfiguration(loaded)
        // A furniture whose model the catalogue serves no file of is refused before its 3D screen opens.
        @Suppress("UNCHECKED_CAST")
        (SyncRecordMapper(session).apply(modelCheck(session)) as Observable<ConfigurationSession>).subscribe(::load, loadFailed(onError))
    }, loadFailed(onError)) }

    /** The session's check before its 3D screen opens: a furniture's model is missing where its batch (SceneBuilder) finds no model file. */
    private fun modelCheck(session: ConfigurationSession) =
        if (SceneBuilder.buildFurnitures(session.project.basicConfigurations().filter { !it.isParametric }, false, RegularStructureEntryFactory())
                .any { it.model.file == null }) ModelCheck.Result.v_MODEL_CONFIGURATION
        else ModelCheck.Result.v_CONFIGURATION

    /**
     * The configurator's load step (ConfigurationLoadAction): its beginning marks the configurator
     * busy and closes the in-app panel, its end clears that and closes the configuration toolbox.
     * Not immediate: the 3D screen opens on the loaded session, so no command goes to a scene yet.
     * A step already taken (a furniture's read, then its configuration's download) is not repeated.
     */
    private fun loadStep(begin: Boolean) {
        val configurator = AppController.assetLoader as ConfiguratorController
        if (configurator.configurationController.isBusy == begin) return
        ConfigurationLoadAction(configurator.configurationController, begin, false, AppController.forcedPoiToolbar.value)
            .invoke(configurator)
    }

    /** [onError] after the failed load's end step. */
    private fun loadFailed(onError: Consumer<Throwable>) = Consumer<Throwable> { loadStep(false); onError.accept(it) }

    /** Stores project as a new project; a failure goes to onError. */
    @JvmStatic
    fun saveProject(subscriptions: DisposableRegistry, onError: Consumer<Throwable>, project: Project) =
        subscriptions.addDisposable(
            "ProjectSaving",
            DataLayer.projectRepository.insertProject(project)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ }, onError)
        )
}
