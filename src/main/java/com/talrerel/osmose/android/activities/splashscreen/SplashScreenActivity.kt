package com.talrerel.osmose.android.activities.splashscreen

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import app.controller.AppController
import app.cache2.CacheServiceBinder
import app.cache.sync.ResetCacheAction
import app.network.NetworkState
import app.preferences.AppPreferences
import app.sync.formatDbDate
import com.talrerel.osmose.android.activities.BaseActivity
import com.talrerel.osmose.android.services.CacheService
import com.talrerel.osmose.android.activities.HomeActivity
import com.talrerel.osmose.android.sofadreams.R
import com.talrerel.osmose.android.util.AnimationKind
import com.talrerel.osmose.android.util.AnimationMode
import com.talrerel.osmose.android.util.views.TalrerelProgressBar
import database.DataStore
import errors.ErrorMapper
import errors.SplashView
import java.util.Date
import utils.ViewAnimator

/**
 * The launcher: the login screen, then the catalogue download by the bound [CacheService].
 */
class SplashScreenActivity : BaseActivity(), SplashView, CacheServiceBinder.CacheEventListener {

    lateinit var views: SplashScreenViews
    lateinit var viewModel: SplashScreenViewModel
    val cacheServiceBinder = CacheServiceBinder()

    /** The download the screen follows: the bound cache service's, which can pause its full download. */
    val downloadManager: CacheServiceBinder
        get() = cacheServiceBinder

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splashscreen)
        views = SplashScreenViews(this)
        // The settings' log out (SettingsPresenter's LOGOUT_MODE) forgets the stored account and the
        // stored catalogues, so that the next login downloads its user's whole.
        if (intent.getBooleanExtra(packageName + "LOGOUT_MODE", false)) {
            AppPreferences.remove("USERNAME", "PASSWORD")
            ResetCacheAction(true, DataStore.tables(), false, 0, null)()
        }
        viewModel = SplashScreenViewModel(this)
        viewModel.downloadMode = intent.getStringExtra(EXTRA_DOWNLOAD_MODE)?.let { SplashscreenDownloadMode.valueOf(it) }
        views.loginButton.setOnClickListener { views.withView(LoginClickAction(it, this)) }
        val focusPassword = FocusOnClickAction(this)
        views.usernameField.setOnEditorActionListener { field, _, _ -> focusPassword(field); true }
        views.containerView.setOnClickListener(HideKeyboardAndFocusAction(this))
        views.pauseButton.setOnClickListener { pauseOrResume() }
        views.cancelButton.setOnClickListener { downloadManager.cancel(this) }
        views.offlineButton.setOnClickListener { goOffline() }
        cacheServiceBinder.listener = this
        render()
        // The settings' catalogue update downloads with the stored account, without a new login.
        if (viewModel.downloadMode == SplashscreenDownloadMode.FORCE_UPDATE && viewModel.hasStoredCredentials) viewModel.proceed(false)
    }

    override fun onDestroy() {
        cacheServiceBinder.unbind(this)
        super.onDestroy()
    }

    /**
     * Binds to the cache service, which starts the download once connected; on the application's
     * context, where [CacheServiceBinder.unbind] unbinds it.
     */
    fun startDownload() {
        if (cacheServiceBinder.bound) {
            onConnected()
        } else {
            cacheServiceBinder.bound =
                applicationContext.bindService(Intent(this, CacheService::class.java), cacheServiceBinder.connection, Context.BIND_AUTO_CREATE)
        }
    }

    override fun onConnected() {
        cacheServiceBinder.startDownload(viewModel.downloadMode ?: SplashscreenDownloadMode.FORCE_UPDATE, this)
    }

    override fun onStarted() = render()

    override fun onProgress(progress: Int, fullDownload: Boolean, text: String) {
        if (fullDownload) viewModel.fullDownloadProgress = progress else viewModel.downloadProgress = progress
        viewModel.isFullDownload = fullDownload
        viewModel.progressText = text
        render()
    }

    /** The pause button: pauses the full download, or resumes a paused one. */
    private fun pauseOrResume() {
        if (viewModel.state == SplashscreenState.PAUSED) {
            viewModel.proceed(false)
        } else if (downloadManager.pause(this)) {
            viewModel.state = SplashscreenState.PAUSED
            viewModel.message = getString(R.string.splashscreen_paused)
            render()
        }
    }

    /**
     * The offline button, shown in offline mode in the cancel button's place: the home page on the
     * stored catalogues, which the offline start has read; its full download, running or paused, is
     * stopped and left to do, as a pause leaves it.
     */
    private fun goOffline() {
        if (viewModel.state == SplashscreenState.PAUSED || downloadManager.pause(this)) onFinished()
    }

    override fun onFinished() {
        viewModel.state = SplashscreenState.FINISHED
        viewModel.message = getString(R.string.splashscreen_finished)
        viewModel.hasError = false
        // A download (not an offline start) brought the catalogue up to date: the settings show when.
        if (viewModel.downloadMode != SplashscreenDownloadMode.OFFLINE_MODE) AppPreferences.setLastCacheUpdate(formatDbDate(Date()))
        render()
        // Once logged in, the AR flags are copied again from the stored 3D modes.
        AppController.updateArFlags()
        HomeActivity.start(this)
        finish()
    }

    override fun onCancelled() {
        viewModel.state = SplashscreenState.WAITING_CREDENTIALS
        viewModel.message = null
        render()
    }

    /** A failed download or a refused login: the credentials can be typed again. */
    override fun onError(t: Throwable, isFatal: Boolean) {
        viewModel.state = SplashscreenState.WAITING_CREDENTIALS
        showError(ErrorMapper.ErrorMessage(null, getString(ErrorMapper.map(t).messageRes)))
    }

    /** A download step; one told after a cancel (the sync's next step) is not shown over the login. */
    override fun onNotification(title: String, message: String, icon: Int) {
        if (viewModel.state != SplashscreenState.DOWNLOADING) return
        viewModel.message = message
        render()
    }

    override fun onWarning(title: String, message: String, icon: Int) {
        viewModel.message = message
        viewModel.hasError = true
        render()
    }

    /** Draws the view model on the screen ([SplashScreenViewUpdater]); the first drawing is not animated. */
    fun render() {
        val mode = if (views.lastMessage == null) AnimationMode.INSTANT else AnimationMode.ANIMATE
        SplashScreenViewUpdater(viewModel, this, false, mode)(views)
    }

    /** True with a connected network; otherwise the user is told and false is returned. */
    fun isNetworkAvailable(): Boolean {
        if (NetworkState.isOnline(this)) {
            return true
        }
        showError(ErrorMapper.ErrorMessage(null, getString(R.string.no_network)))
        return false
    }

    /** The splash screen shows errors in its message line. */
    override fun showError(error: ErrorMapper.ErrorMessage) {
        viewModel.message = error.text
        viewModel.hasError = true
        render()
    }

    enum class SplashscreenState {
        IDLE,
        DEFAULT_CREDENTIALS,
        WAITING_CREDENTIALS,
        STORED_CREDENTIALS,
        DOWNLOADING,
        PAUSED,
        WAITING_FOR_CONFIRMATION,
        WAITING_FOR_CONFIRMATION_NOT_USABLE,
        FINISHED,
    }

    enum class SplashscreenDownloadMode {
        FORCE_UPDATE,
        OFFLINE_MODE,
    }

    /** The splash screen's views, looked up once. */
    class SplashScreenViews(val activity: SplashScreenActivity) {
        val resources: Resources = activity.resources
        val root: View = activity.requireViewById(R.id.splashscreen_root)
        val containerView: View = activity.requireViewById(R.id.splashscreen_container)
        val logo: ImageView = activity.requireViewById(R.id.splashscreen_logo)
        val subtitle: TextView = activity.requireViewById(R.id.splashscreen_subtitle)
        val versionLabel: TextView = activity.requireViewById(R.id.splashscreen_version)
        val messageText: TextView = activity.requireViewById(R.id.splashscreen_message)
        val hintText: TextView = activity.requireViewById(R.id.splashscreen_hint)
        val usernameField: EditText = activity.requireViewById(R.id.splashscreen_username)
        val passwordField: EditText = activity.requireViewById(R.id.splashscreen_password)
        val checkBox: CheckBox = activity.requireViewById(R.id.splashscreen_checkbox)
        val loginButton: Button = activity.requireViewById(R.id.splashscreen_login_button)
        val pauseButton: Button = activity.requireViewById(R.id.splashscreen_pause_button)
        val cancelButton: Button = activity.requireViewById(R.id.splashscreen_cancel_button)
        val confirmButton: Button = activity.requireViewById(R.id.splashscreen_confirm_button)
        val offlineButton: Button = activity.requireViewById(R.id.splashscreen_offline_button)
        val progressBar: TalrerelProgressBar = activity.requireViewById(R.id.splashscreen_progress)
        val progressText: TextView = activity.requireViewById(R.id.splashscreen_progress_text)
        var lastMessage: String? = null

        init {
            versionLabel.text = activity.packageManager.getPackageInfo(activity.packageName, 0).versionName
        }

        fun withView(action: (SplashScreenViews) -> Unit) = action(this)

        /** Fades [shown] in (at once with [AnimationMode.INSTANT]). */
        fun show(mode: AnimationMode, vararg shown: View) = shown.forEach { animate(it, AnimationKind.ALPHA_IN, mode) }

        /** Fades [hidden] out, then removes them from the layout. */
        fun hide(mode: AnimationMode, vararg hidden: View) = hidden.forEach { animate(it, AnimationKind.ALPHA_OUT, mode) }

        /** The fade each view was last given: one under way counts as where it goes. */
        private val fades = HashMap<View, AnimationKind>()

        private fun animate(view: View, kind: AnimationKind, mode: AnimationMode) {
            val shown = view.visibility == View.VISIBLE && (view.alpha == 1f || fades[view] == AnimationKind.ALPHA_IN)
            if (fades.put(view, kind) != kind || shown != (kind == AnimationKind.ALPHA_IN)) ViewAnimator.of(view, kind).apply { setMode(mode) }.start()
        }
    }

    /** What the splash screen shows: its state, messages and the download's progress. */
    class SplashScreenViewModel(private val activity: SplashScreenActivity) {
        val hasStoredCredentials = AppPreferences.getUsername() != null
        var state: SplashscreenState? =
            if (hasStoredCredentials) SplashscreenState.STORED_CREDENTIALS else SplashscreenState.WAITING_CREDENTIALS
        var downloadMode: SplashscreenDownloadMode? = null
        var message: String? = null
        var hasError = false
        val hintMessage: String = activity.getString(R.string.splashscreen_hint)
        val downloadingMessage: String = activity.getString(R.string.splashscreen_downloading)
        var isFullDownload = false
        var downloadProgress = 0
        var fullDownloadProgress = 0
        var progressText: String? = null
        val shouldCheckPlayServices = false

        /** Checks the typed credentials and keeps them, then goes on to the download. */
        fun requestLogin(fromUser: Boolean) {
            val username = activity.views.usernameField.text.toString().trim()
            val password = activity.views.passwordField.text.toString()
            if (username.isEmpty() || password.isEmpty()) {
                activity.showError(ErrorMapper.ErrorMessage(null, activity.getString(R.string.splashscreen_empty_credentials)))
                return
            }
            AppPreferences.saveCredentials(username, password)
            AppController.appInstance.onUserIdChanged(username)
            proceed(fromUser)
        }

        fun proceed(fromUser: Boolean) {
            isFullDownload = AppPreferences.getBoolean(activity, "FULL_DOWNLOAD")
            state = SplashscreenState.DOWNLOADING
            message = downloadingMessage
            hasError = false
            activity.render()
            activity.startDownload()
        }
    }

    companion object {
        private const val EXTRA_DOWNLOAD_MODE = "DOWNLOAD_MODE"

        fun start(context: Context, mode: SplashscreenDownloadMode) {
            context.startActivity(
                Intent(context, SplashScreenActivity::class.java).putExtra(EXTRA_DOWNLOAD_MODE, mode.name)
            )
        }
    }
}
