package com.talrerel.osmose.android

import android.app.Application
import android.content.Context
import android.os.Build
import app.cache.sync.CatalogSync
import app.configurator.ComponentProvider
import app.configurator2.ConfiguratorPlatform
import app.controller.AppController
import app.preferences.AppPreferences
import com.talrerel.osmose.android.activities.fragments.visualization.VisualizationSceneFragment
import com.talrerel.osmose.core.model.application.Model
import com.talrerel.osmose.core.model.enums.enums_3d.Mode3d
import database.DataStore

/**
 * The application: builds the app's parts ([ComponentProvider]: preferences, project store,
 * settings, texts, files), the [AppController] and the model over them, reads the stored
 * catalogues, stores the 3D modes the device offers, and restores the crash reporting choice at start.
 */
class TalrerelApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        // The platform (ConfiguratorPlatform) is the app's AppImplementation, the configurator's settings.
        val components = object : ComponentProvider(this) {
            override fun createPreferences() = ConfiguratorPlatform.get(context)
        }
        components.initialize()
        val controller = AppController(components.appImplementationRef)
        AppController.instance = controller
        Model.initialize(components.modelApp, components.fileApp, controller)
        controller.onLanguageChanged()
        // The catalogues the last download stored, for a screen the system makes again once the
        // process has ended.
        CatalogSync(DataStore.tables()).loadCatalogs()
        // The 3D modes the device offers: AR where its AR runtime answers that it is there (the stand-in's ArSession).
        AppPreferences.setArAvailable(this, VisualizationSceneFragment.ArSession.isAvailable())
        AppController.notifySettingsChanged()
        initCrashReporting(this)
        app.analytics.Analytics.dispatcher.delegate = stubs.analytics.RecordingAnalyticsSink()
    }

    companion object {
        /** Follows the "CRASH_REPORTING_STATE" preference, read again by [initCrashReporting]. */
        var crashReportingEnabled = false
            private set

        fun initCrashReporting(context: Context) {
            crashReportingEnabled = AppPreferences.getBoolean(context, "CRASH_REPORTING_STATE")
        }

        /** Settings a developer overrides the packaged configuration with; none in this build. */
        var developerSettings: DeveloperSettings? = null

        fun hasDeveloperSettings(): Boolean = developerSettings != null

        /** Whether the 3D view is the only mode the user may use: no other mode is available. */
        fun isViewerOnly(context: Context): Boolean = AppPreferences.getAvailableModes(context) == setOf(Mode3d.VIEWER)

        /** Whether the app runs on an Oculus Go headset (maker Oculus, model Pacific). */
        fun isOculusGo(context: Context): Boolean =
            Build.MANUFACTURER.equals("Oculus", ignoreCase = true) && Build.MODEL == "Pacific"
    }
}
