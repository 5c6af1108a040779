package com.talrerel.osmose.android

import android.app.Application
import android.content.Context
import app.configurator.TalrerelSettings
import app.controller.AppController
import app.preferences.AppPreferences
import data.DataLayer

/**
 * The application: opens the preferences and the project store, creates the [AppController] and
 * restores the crash reporting choice at start.
 */
class TalrerelApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        AppPreferences.init(this)
        DataLayer.openProjects(this)
        AppController.instance = AppController(TalrerelSettings(this))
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
    }
}
