package app.download

import app.controller.AppController
import app.project.ConfigurationSession
import catalog.ui.MultiConsumer
import com.talrerel.osmose.core.model.objects.runtime.Configuration
import com.talrerel.osmose.core.model.objects.runtime.ParametricInformation
import com.talrerel.osmose.core.model.objects.runtime.Project
import data.DataLayer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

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
        session.applyTo(data.session, false)
        mode?.let { data.mode = it }
        // The platform opens the configurator's screen (a ConfiguratorActivity) from the current one.
        AppController.getAppImplementation().flush()
    }

    /** Reads the configuration of furnitureId and loads it as [loadConfiguration] does. */
    @JvmStatic
    fun loadFurniture(
        subscriptions: DisposableRegistry,
        furnitureId: Long,
        info: ParametricInformation?,
        action: ConfigurationSession.ConfigurationAction,
        onError: Consumer<Throwable>
    ) = ConfigurationLoader.readConfiguration(
        furnitureId,
        info,
        subscriptions,
        Consumer(MultiConsumer(subscriptions, action, onError)::accept),
        onError
    )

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
    ) = ConfigurationLoader.downloadProjectWithCallbacks(subscriptions, configuration, { loaded ->
        val session = ConfigurationSession()
        session.action = action
        val predefined = loaded.predefinedProject()?.loadedProject
        if (predefined != null) predefined.copyIn(session.project) else session.project.addConfiguration(loaded)
        load(session)
    }, onError)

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
