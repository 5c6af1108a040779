/*
 * Loads project configurations and prepares them for display. It reads a configuration off the
 * main thread, builds a predefined project's scene on an IO thread, and works out which 3D mode
 * and screen type to open. Async work is handed to the caller's DisposableRegistry under a fixed
 * key, and results reach consumers on the main-thread scheduler. downloadProjectWithCallbacks
 * wraps the caller's callbacks so that each error is mapped and reported before it is forwarded.
 */
package app.download

import app.controller.AppController
import app.project.ConfigurationSession
import app.project.io.ProjectImportSource
import app.tags.ProjectRepository
import com.google.common.io.Files
import com.talrerel.osmose.core.model.application.Model
import com.talrerel.osmose.core.model.enums.application.Strings
import com.talrerel.osmose.core.model.enums.enums_3d.Mode3d
import com.talrerel.osmose.core.model.objects.runtime.Configuration
import com.talrerel.osmose.core.model.objects.runtime.ParametricInformation
import com.talrerel.osmose.core.model.objects.server.Catalog
import app.data.local.ServiceLocator
import data.DataLayer
import app.feature.FresnelFeature
import app.feature.LightingFeature
import app.feature.ShadowFeature
import exceptions.ProjectVersionNeedsAppUpdate
import exceptions.ProjectVersionUnreadableException
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import json.JsonParser
import errors.ErrorMapper
import scene.SceneBuilder
import app.scene.BackgroundScreen
import app.scene.ForegroundScreen
import app.scene.LightScreen
import app.engine.TrackingComponent
import validation.ProjectInvalidException
import app.view.ViewFeature as ViewerScreen
import java.io.File
import java.nio.charset.Charset

object ConfigurationLoader {
    @JvmStatic
    fun readConfiguration(
        projectId: Long,
        info: ParametricInformation?,
        subscription: DisposableRegistry,
        onLoadSuccess: Consumer<Configuration>,
        onError: Consumer<Throwable>
    ) {
        // The read runs on the computation scheduler. Both consumers are invoked on the
        // main-thread scheduler, and the subscription is registered under "ConfigurationReading".
        subscription.addDisposable("ConfigurationReading") {
            DataLayer
                .configurations()
                .readConfiguration(projectId, info)
                .subscribeOn(Schedulers.computation())
                .toObservable()
                .observeOn(AppController.getInstance().mainThreadScheduler())
                .subscribe(onLoadSuccess, onError)
        }
    }

    @JvmStatic
    fun resolveVisualizationMode(catalog: Catalog): Mode3d {
        var m = catalog.visualizationMode
        // A catalog set to USE_COMPANY_VALUE takes its owning company's mode instead. The !!
        // throws a NullPointerException when the DAO finds no company.
        if (m == Mode3d.USE_COMPANY_VALUE) {
            m = ServiceLocator.catalogDao().companyOf(catalog)!!.visualizationMode
        }
        return m
    }

    /**
     * Several modes can share one type id; for example, FREEZE, FREEZE_PRECOMPUTED and ERASER all
     * map to the background screen. Any mode not listed falls back to the viewer.
     */
    @JvmStatic
    fun modeToLayer(mode: Mode3d): Int {
        return when (mode) {
            Mode3d.FREEZE, Mode3d.FREEZE_PRECOMPUTED, Mode3d.ERASER -> BackgroundScreen.typeId
            Mode3d.FREEZE_WHITE_PAGE -> ForegroundScreen.typeId
            Mode3d.AR -> TrackingComponent.TYPE_ID
            Mode3d.LINE_EDITOR -> ShadowFeature.typeId
            Mode3d.MASK_EDITOR -> LightingFeature.typeId
            Mode3d.VERTICALITY -> LightScreen.typeId
            Mode3d.WHITEPAGE_EDITOR, Mode3d.WHITEPAGE_CAMERA -> FresnelFeature.typeId
            Mode3d.VIEWER -> ViewerScreen.TYPE_ID
            else -> ViewerScreen.TYPE_ID
        }
    }

    /**
     * Precedence runs from the mode the environment type requires, to the session's stored mode,
     * to the app setting. So an environment that requires no mode plus a session holding AR yields
     * AR whatever the setting says. A catalog is consulted only when the setting is
     * SERVER_DEFAULT.
     */
    @JvmStatic
    fun resolveMode3d(state: ConfigurationSession): Mode3d? {
        var m = AppController.getInstance().mode3dSetting()
        if (m === Mode3d.SERVER_DEFAULT) {
            var catalog: Catalog? = null
            // The first configuration that has a catalog wins. If none has one, the data layer's
            // current catalog is tried, and with no catalog at all the viewer mode is used.
            for (c in state.project.allConfigurations()) {
                catalog = c.catalog()
                if (catalog != null) {
                    break
                }
            }
            if (catalog == null) {
                // Woops no catalog found
                catalog = DataLayer.catalogs().current(false)
            }
            m = if (catalog == null) {
                Mode3d.VIEWER
            } else {
                resolveVisualizationMode(catalog)
            }
        }
        val env = state.project.environment().type()
        return env.required3dMode() ?: state.mode3d ?: m
    }

    /**
     * SceneBuilder serves as the callable, and its Configuration result goes to onDownloadSuccess.
     * The work runs on the IO scheduler, and both callbacks run on the main-thread scheduler. The
     * returned subscription lets the registry dispose it.
     */
    class ProjectDownloadAction(
        private val configuration: Configuration,
        private val onDownloadSuccess: Consumer<Configuration>,
        private val onDownloadError: Consumer<Throwable>
    ) : () -> Disposable {
        override fun invoke(): Disposable {
            return Single.fromCallable(SceneBuilder(configuration))
                .subscribeOn(Schedulers.io())
                .observeOn(AppController.getInstance().mainThreadScheduler())
                .subscribe({ onDownloadSuccess.accept(it) }, { onDownloadError.accept(it) })
        }
    }

    /**
     * It forwards the configuration it was built with, not the value it receives.
     */
    private class MultiConsumer internal constructor(
        private val onSuccess: Consumer<Configuration>,
        private val configuration: Configuration,
        private val handler: Consumer<Throwable>
    ) : Consumer<Configuration> {

        override fun accept(o: Configuration) {
            onSuccess.accept(configuration)
        }
    }

    class ErrorReporter(private val errorCallback: Consumer<Throwable>) :
        Consumer<Throwable> {
        override fun accept(t: Throwable) {

            val errorHandler = ErrorMapper
                .map(t)
            // Matching uses the exact class, so subclasses get no specific message. Only the
            // app-update case is marked fatal.
            val text = when (t.javaClass) {
                ProjectVersionUnreadableException::class.java -> Strings.ERROR_PROJECT_VERSION_UNREADABLE
                ProjectVersionNeedsAppUpdate::class.java -> {
                    errorHandler.markFatal()
                    Strings.ERROR_PROJECT_VERSION_NEEDS_APP_UPDATE
                }
                ProjectInvalidException::class.java -> Strings.ERROR_PROJECT_INVALID
                else -> null
            }
            if (text != null) {
                errorHandler.withMessage(Model.instance().text(text))
            }
            AppController.getInstance().reportError(errorHandler.report)
            // The original throwable is forwarded only after the report has been sent.
            errorCallback.accept(t)
        }
    }

    @JvmStatic
    fun downloadProject(
        registry: DisposableRegistry,
        configuration: Configuration,
        onError: Consumer<Throwable>,
        onSuccess: Consumer<Configuration>
    ) {
        // Without a predefined project there is no scene to build, so onSuccess runs at once on
        // the calling thread.
        if (configuration.predefinedProject() == null) {
            onSuccess.accept(configuration)
        } else {
            registry.addDisposable("ProjectDownload", ProjectDownloadAction(configuration, onSuccess, onError))
        }
    }

    @JvmStatic
    fun loadProjectFile(configuration: Configuration) {
        // Missing predefined project or unresolved file returns quietly. The JSON is read with the
        // platform default charset, and deleted projects are included when loading.
        val predefinedProject = configuration.predefinedProject() ?: return
        val jsonFile = Model.files().file(predefinedProject.projectFile()) ?: return
        val predefinedProject1 = configuration.predefinedProject()
        val root = JsonParser.parse(Files.asCharSource(File(jsonFile), Charset.defaultCharset()).read())
        //TODO: simplify it
        val projects = (DataLayer.create(
            ProjectImportSource(root),
            AppController.instance!!
        ).repository(DataLayer.Kind.PROJECTS) as ProjectRepository).loadAll(skipDeleted = false, filter = null)
        // Exactly one project is accepted; a file holding two fails with "Extracted 2 projects
        // from json file !".
        if (projects.size != 1) {
            throw ProjectInvalidException("Extracted " + projects.size + " projects from json file !")
        }
        val project = projects[0]
        for (pc in project.allConfigurations()) {
            pc.predefinedProjectOrigin = configuration.furniture()
        }
        predefinedProject1.loadedProject = project
    }

    /**
     * Downloads the predefined project of [configuration], reporting errors before forwarding them.
     *
     * @see downloadProject
     */
    @JvmStatic
    fun downloadProjectWithCallbacks(
        registry: DisposableRegistry,
        configuration: Configuration,
        onSuccessCallback: Consumer<Configuration>,
        errorCallback: Consumer<Throwable>
    ) {
        downloadProject(
            registry,
            configuration,
            ErrorReporter(errorCallback),
            MultiConsumer(onSuccessCallback, configuration, errorCallback)
        )
    }
}
