/*
 * Renders the splash screen from the view model's state. It fills in stored credentials, picks the
 * text, colour and style of the status message, enables or disables each button and both
 * credential fields, and updates the progress bar while downloading. When transitionsEnabled is
 * false it also shows and hides the controls for each state through views.show and views.hide with
 * the given layoutAnimator. The activity is read only for the download manager's pause check.
 */
package com.talrerel.osmose.android.activities.splashscreen

import android.graphics.Typeface
import app.controller.AppController
import app.sync.DataRequirement
import com.talrerel.osmose.android.activities.splashscreen.SplashScreenActivity.SplashScreenViewModel
import com.talrerel.osmose.android.activities.splashscreen.SplashScreenActivity.SplashScreenViews
import com.talrerel.osmose.android.activities.splashscreen.SplashScreenActivity.SplashscreenDownloadMode
import com.talrerel.osmose.android.activities.splashscreen.SplashScreenActivity.SplashscreenState
import com.talrerel.osmose.android.sofadreams.R
import com.talrerel.osmose.android.util.AnimationMode
import helpers.CatalogCache
import ui.KeyboardUtils
import utils.ResourceStrings
import ui.ResourceUtils
import app.preferences.AppPreferences

class SplashScreenViewUpdater(
    private val viewModel: SplashScreenViewModel,
    private val activity: SplashScreenActivity,
    private val transitionsEnabled: Boolean,
    private val layoutAnimator: AnimationMode,
) : Function1<SplashScreenViews, Unit> {
    override fun invoke(views: SplashScreenViews) {
        // Whenever hasStoredCredentials is set, each call writes the stored username and password
        // into the fields and overwrites anything typed there.
        if (viewModel.hasStoredCredentials) {
            views.usernameField.setText(AppPreferences.getUsername())
            views.passwordField.setText(AppPreferences.getPassword())
        }
        // These are the defaults: no text, the normal colour and normal style. States with no
        // branch below keep them, so their message is cleared.
        var messageText: String? = null
        var messageColor = R.color.splashscreen_text_color
        var messageStyle = Typeface.NORMAL
        when (viewModel.state) {
            SplashscreenState.DEFAULT_CREDENTIALS, SplashscreenState.WAITING_CREDENTIALS -> {
                // In these states a message takes priority over the hint. It turns red only when
                // hasError is set and otherwise keeps the default colour.
                if (viewModel.message != null) {
                    messageText = viewModel.message
                    messageColor = if (viewModel.hasError) R.color.red_800 else messageColor
                } else {
                    // With no message, the hint is shown in the hint colour and is bold only when
                    // the resource flag is true.
                    messageText = viewModel.hintMessage
                    messageColor = R.color.splashscreen_big_message_hint_color
                    val boldHint = views.resources.getBoolean(R.bool.splashscreen_big_message_hint_is_bold)
                    messageStyle = if (boldHint) Typeface.BOLD else Typeface.NORMAL
                }
            }

            // While downloading, the colour and style stay at their defaults whatever hasError
            // holds.
            SplashscreenState.DOWNLOADING -> {
                messageText = viewModel.downloadingMessage
            }

            SplashscreenState.STORED_CREDENTIALS, SplashscreenState.WAITING_FOR_CONFIRMATION,
            SplashscreenState.WAITING_FOR_CONFIRMATION_NOT_USABLE, SplashscreenState.FINISHED,
            SplashscreenState.PAUSED -> {
                messageText = viewModel.message
                messageColor = if (viewModel.hasError) R.color.red_800 else messageColor
            }

            else -> {}
        }
        // The animated text change runs only when the text differs from lastMessage, so repeated
        // calls with the same message don't replay the animation. Colour and typeface are still
        // applied on every call.
        if (views.lastMessage != messageText) {
            KeyboardUtils.setTextAnimated(views.messageText, messageText)
            views.lastMessage = messageText
        }
        views.messageText.setTextColor(ResourceUtils.getColor(views.activity, messageColor))
        // Typeface.create keeps the current family and swaps only the style, so a bold hint goes
        // back to normal once another state is rendered.
        views.messageText.setTypeface(Typeface.create(views.messageText.typeface, messageStyle))
        // Login is clickable only in the three credential states.
        views.loginButton.setEnabled(
            viewModel.state === SplashscreenState.DEFAULT_CREDENTIALS ||
            viewModel.state === SplashscreenState.STORED_CREDENTIALS
            || viewModel.state === SplashscreenState.WAITING_CREDENTIALS
        )
        // Because && binds tighter than ||, PAUSED always enables the button, while DOWNLOADING
        // enables it only when canPause returns true.
        views.pauseButton.setEnabled(
            viewModel.state === SplashscreenState.PAUSED || viewModel.state === SplashscreenState.DOWNLOADING
            && activity.downloadManager.canPause(activity)
        )
        // In any other state the button keeps whatever label it last had.
        if (viewModel.state === SplashscreenState.DOWNLOADING) {
            views.pauseButton.setText(ResourceStrings.getString(views, R.string.pause))
        } else if (viewModel.state === SplashscreenState.PAUSED) {
            views.pauseButton.setText(ResourceStrings.getString(views, R.string.resume_download))
        }
        // && binds first here too. PAUSED enables cancel in any mode, while DOWNLOADING enables it
        // only outside OFFLINE_MODE. For example, DOWNLOADING in OFFLINE_MODE gives false.
        views.cancelButton.setEnabled(viewModel.downloadMode !== SplashscreenDownloadMode.OFFLINE_MODE && viewModel.state === SplashscreenState.DOWNLOADING
        || viewModel.state === SplashscreenState.PAUSED
        )
        views.confirmButton.setEnabled(viewModel.state === SplashscreenState.WAITING_FOR_CONFIRMATION
        || viewModel.state === SplashscreenState.WAITING_FOR_CONFIRMATION_NOT_USABLE
        )
        // The offline button is enabled in WAITING_FOR_CONFIRMATION, and in every state while the
        // mode is OFFLINE_MODE.
        views.offlineButton.setEnabled(viewModel.state === SplashscreenState.WAITING_FOR_CONFIRMATION ||
        viewModel.downloadMode === SplashscreenDownloadMode.OFFLINE_MODE)
        // The fields are editable only in WAITING_CREDENTIALS. DEFAULT_CREDENTIALS and
        // STORED_CREDENTIALS show them read-only.
        val inputEnabled = viewModel.state === SplashscreenState.WAITING_CREDENTIALS
        views.usernameField.setEnabled(inputEnabled)
        views.passwordField.setEnabled(inputEnabled)
        if (viewModel.state === SplashscreenState.DOWNLOADING) {
            // A full download reports fullDownloadProgress and any other download reports
            // downloadProgress.
            var progress =
                if (viewModel.isFullDownload) viewModel.fullDownloadProgress else viewModel.downloadProgress
            // For a value of 0 or less, animation is turned off around setProgress so that the bar
            // is set without animating. It is then turned back on for later updates.
            if (progress <= 0) {
                views.progressBar.setAnimationEnabled(false)
            }
            views.progressBar.setProgress(progress)
            if (progress <= 0) {
                views.progressBar.setAnimationEnabled(true)
            }
            // The progress text changes only while downloading, so other states keep the last
            // text.
            views.progressText.setText(viewModel.progressText)
        }
        // When transitionsEnabled is true this whole block is skipped. Visibility then stays as it
        // is, and only the text, colours, enabled flags and progress are updated.
        if (!transitionsEnabled) {
            // offlineMode decides whether the cancel button or the offline button is shown while
            // downloading or paused.
            val offlineMode = viewModel.downloadMode === SplashscreenDownloadMode.OFFLINE_MODE
            // Local mode holds when not all data is required and the catalog cache is enabled; it
            // shows the hint text in the credential states.
            val localMode =
                (AppController.getInstance().getDataRequirement() != DataRequirement.ALL && CatalogCache.isEnabled(views.resources))
            // States with no branch leave every view's visibility unchanged.
            when (viewModel.state) {
                // IDLE hides every control and label; nothing is shown.
                SplashscreenState.IDLE -> views.hide(
                    layoutAnimator,
                    views.loginButton,
                    views.cancelButton,
                    views.confirmButton,
                    views.offlineButton,
                    views.pauseButton,
                    views.logo,
                    views.progressBar,
                    views.progressText,
                    views.hintText,
                    views.subtitle,
                    views.versionLabel
                )

                // This is the only state that shows the logo, subtitle and version label next to
                // the login button.
                SplashscreenState.WAITING_CREDENTIALS -> {
                    if (localMode) {
                        views.show(layoutAnimator, views.hintText)
                    } else {
                        views.hide(layoutAnimator, views.hintText)
                    }
                    views.show(layoutAnimator, views.loginButton, views.logo, views.subtitle, views.versionLabel)
                    views.hide(
                        layoutAnimator,
                        views.cancelButton,
                        views.confirmButton,
                        views.pauseButton,
                        views.offlineButton,
                        views.progressBar,
                        views.progressText
                    )
                }

                // This is the same as WAITING_CREDENTIALS, except that the logo, subtitle and
                // version label are hidden.
                SplashscreenState.DEFAULT_CREDENTIALS -> {
                    if (localMode) {
                        views.show(layoutAnimator, views.hintText)
                    } else {
                        views.hide(layoutAnimator, views.hintText)
                    }
                    views.show(layoutAnimator, views.loginButton)
                    views.hide(
                        layoutAnimator, views.cancelButton,
                        views.pauseButton, views.confirmButton, views.offlineButton,
                        views.logo, views.subtitle, views.versionLabel,
                        views.progressBar, views.progressText
                    )
                }

                // Hides the same eleven views as IDLE.
                SplashscreenState.FINISHED -> {
                    views.hide(
                        layoutAnimator,
                        views.loginButton,
                        views.hintText,
                        views.cancelButton,
                        views.confirmButton,
                        views.pauseButton,
                        views.offlineButton,
                        views.subtitle,
                        views.versionLabel,
                        views.logo,
                        views.progressBar,
                        views.progressText
                    )
                }

                // The offline button is shown only here, which matches its enabled flag above.
                SplashscreenState.WAITING_FOR_CONFIRMATION -> {
                    views.show(layoutAnimator, views.confirmButton, views.offlineButton)
                    views.hide(
                        layoutAnimator, views.loginButton, views.pauseButton, views.cancelButton,
                        views.logo, views.progressBar, views.progressText, views.hintText,
                        views.subtitle, views.versionLabel
                    )
                }

                // Only the confirm button stays visible, and the offline button is hidden with the
                // rest.
                SplashscreenState.WAITING_FOR_CONFIRMATION_NOT_USABLE -> {
                    views.show(layoutAnimator, views.confirmButton)
                    views.hide(
                        layoutAnimator, views.loginButton, views.pauseButton, views.cancelButton,
                        views.offlineButton, views.logo, views.progressBar, views.progressText, views.hintText,
                        views.subtitle, views.versionLabel
                    )
                }

                // Shows and hides exactly the same views as DEFAULT_CREDENTIALS.
                SplashscreenState.STORED_CREDENTIALS -> {
                    if (localMode) {
                        views.show(layoutAnimator, views.hintText)
                    } else {
                        views.hide(layoutAnimator, views.hintText)
                    }
                    views.show(layoutAnimator, views.loginButton)
                    views.hide(
                        layoutAnimator, views.cancelButton, views.confirmButton,
                        views.pauseButton, views.offlineButton, views.logo, views.progressBar,
                        views.progressText, views.subtitle, views.versionLabel
                    )
                }

                // In OFFLINE_MODE the offline button takes the place of cancel, which matches
                // cancel being disabled during an offline download. Each of the two buttons
                // appears in only one of the two lists.
                SplashscreenState.DOWNLOADING -> {
                    views.hide(
                        layoutAnimator,
                        views.loginButton,
                        views.confirmButton,
                        if (offlineMode) views.cancelButton else views.offlineButton, views.logo,
                        views.hintText, views.subtitle, views.versionLabel
                    )
                    views.show(
                        layoutAnimator, views.pauseButton,
                        if (offlineMode) views.offlineButton else views.cancelButton, views.progressBar, views.progressText
                    )
                }

                // This uses the same swap between cancel and offline as DOWNLOADING, but it also
                // hides the progress bar and progress text.
                SplashscreenState.PAUSED -> {
                    views.show(
                        layoutAnimator, views.pauseButton,
                        if (offlineMode) views.offlineButton else views.cancelButton
                    )
                    // hide
                    views.hide(
                        layoutAnimator,
                        views.loginButton,
                        views.confirmButton,
                        if (offlineMode) views.cancelButton else views.offlineButton,
                        views.logo,
                        views.progressBar,
                        views.progressText,
                        views.hintText,
                        views.subtitle,
                        views.versionLabel
                    )
                }

                else -> {}
            }
        }
    }

}
