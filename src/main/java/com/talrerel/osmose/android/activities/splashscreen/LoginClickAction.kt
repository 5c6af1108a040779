/*
 * Handles a click on the login button. It clears focus from both credential fields, hides the
 * keyboard and marks a full download in preferences, then branches on the view model's state. In
 * the default-credentials and downloading states it checks the network and a dialog gate before it
 * turns on crash reporting and proceeds. In the two credential states it asks for a login, and in
 * any other state it shows a mapped error.
 */
package com.talrerel.osmose.android.activities.splashscreen

import android.view.View
import com.talrerel.osmose.android.TalrerelApplication
import com.talrerel.osmose.android.activities.splashscreen.SplashScreenActivity.SplashScreenViews
import com.talrerel.osmose.android.activities.splashscreen.SplashScreenActivity.SplashscreenState
import dialogs.DialogUtils
import ui.KeyboardUtils
import app.preferences.AppPreferences
import errors.ErrorMapper

class LoginClickAction(private val view: View, private val activity: SplashScreenActivity) :
    Function1<SplashScreenViews, Unit> {
    override fun invoke(views: SplashScreenViews) {
        views.passwordField.clearFocus()
        views.usernameField.clearFocus()
        KeyboardUtils.hideKeyboard(view)
        // This is written on every click before the state check, so it stays set even when a
        // branch below returns early.
        AppPreferences.setBoolean(activity, "FULL_DOWNLOAD", true)
        val viewModel = activity.viewModel
        when (viewModel.state) {
            SplashscreenState.DEFAULT_CREDENTIALS, SplashscreenState.DOWNLOADING -> {
                if (!activity.isNetworkAvailable()) {
                    return
                }
                // When showIfNeeded returns true the click ends here, so crash reporting and
                // proceed run only once it returns false.
                if (DialogUtils.showIfNeeded(
                        activity,
                        activity.supportFragmentManager,
                        viewModel.shouldCheckPlayServices,
                        true,
                    )
                ) {
                    return
                }
                // The preference is saved before initCrashReporting runs, and both use the
                // application context rather than the activity.
                AppPreferences.setBoolean(activity.applicationContext, "CRASH_REPORTING_STATE", true)
                TalrerelApplication.initCrashReporting(activity.applicationContext)
                viewModel.proceed(true)
            }

            SplashscreenState.WAITING_CREDENTIALS, SplashscreenState.STORED_CREDENTIALS -> viewModel.requestLogin(true)
            else -> activity.showError(
                ErrorMapper.map(
                    IllegalStateException(
                        "Login button clicked in state : " + viewModel.state!!
                            .name
                    )
                ).message
            )
        }
    }
}
