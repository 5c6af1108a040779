package com.talrerel.osmose.android.activities.fragments.visualization

import android.app.ActivityManager
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.platform.GameListener
import app.platform.GameModule
import app.planes.PlaneTrackingController
import app.command2.ModeCommand
import app.controller.AppController
import app.download.ConfigurationLoader
import app.util.MiscUtils
import app.visualization.handlers.ActionRunnable
import app.visualization.handlers.VisualizationRunnable
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration
import com.badlogic.gdx.backends.android.AndroidFragmentApplication
import com.badlogic.gdx.backends.android.NoGpuGraphics
import com.talrerel.osmose.core.model.enums.enums_3d.Mode3d
import app.home.contract.ConfigurationController
import app.reactive.Disposable2
import app.reactive.Emitter
import engines.DefaultArEngines
import errors.SplashView
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import tracking.ArEngines
import tracking.Trackable
import tracking.Tracker
import tracking.TrackingStatus
import util.signal.Consumer
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

/**
 * The configurator's 3D view: the libGDX fragment the configurator screen [VisualizationMainFragment]
 * puts in its 3D container. Its [AndroidFragmentApplication.Callbacks] is the host activity when it
 * is an `app.home.contract.FragmentCallbacks`, else the configurator screen.
 * It keeps the 3D mode it shows, the layer (the type id of the 3D screen or feature that renders
 * that mode, `ConfigurationLoader.modeToLayer`) on top, the loading view and the camera session of
 * the modes that use the camera.
 *
 * Camera and AR: this host has no camera; the AR session is a plain stand-in ([ArSession]).
 */
class VisualizationSceneFragment : AndroidFragmentApplication() {

    init {
        // The engine's services (renderers, camera nodes, device settings) for the 3D view.
        MiscUtils.injector = GameModule()
    }

    /** The app's libGDX listener this view runs. */
    @JvmField
    val gameListener = GameListener()

    /**
     * The 3D view: libGDX's GL view running [gameListener]. Where the device has no GPU (OpenGL ES
     * 2.0), a plain render thread runs the listener on a mock GL instead
     * ([NoGpuGraphics], a stand-in).
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val config = AndroidApplicationConfiguration()
        val view = if (hasGpu()) {
            initializeForView(gameListener, config)
        } else {
            NoGpuGraphics.initializeForView(this, gameListener, config)
        }
        // The first screen: the layer of the mode shown (the viewer's until a mode is applied),
        // then the configurator's mode is applied (its layer, and the camera session of AR).
        showOverlay(ConfigurationLoader.modeToLayer(mode))
        VisualizationRunnable(this, 2).run()
        // While the view is shown, each new mode of the configurator is applied too, and each new
        // state of the plane tracking (its view finder waiting for a tap, or placed) is told.
        AppController.assetLoader.data().modeChanges.subscribe(onModeChanged)
        PlaneTrackingController.TRACKED_FLOOR_KEY.subscribe(onTrackedFloor)
        return view
    }

    /** Shows the user's part again for the plane tracking's new state. */
    private val onTrackedFloor = Consumer<Short> { showUserContext() }

    /** Applies a new mode of the configurator on the main thread (VisualizationRunnable kind 2), then shows its user's part. */
    private val onModeChanged = Consumer<Mode3d> {
        activity?.runOnUiThread(VisualizationRunnable(this, 2))
        showUserContext()
    }

    override fun onDestroyView() {
        AppController.assetLoader.data().modeChanges.unsubscribe(onModeChanged)
        PlaneTrackingController.TRACKED_FLOOR_KEY.unsubscribe(onTrackedFloor)
        super.onDestroyView()
    }

    private fun hasGpu(): Boolean {
        val activityManager = requireContext().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        return activityManager.deviceConfigurationInfo.reqGlEsVersion >= 0x20000
    }

    /** The loading overlay over the 3D view, and its message. */
    @JvmField
    var loadingView: View? = null

    @JvmField
    var loadingTextView: TextView? = null

    /** The 3D mode shown; the handlers compare its layer with the new mode's before switching. */
    @JvmField
    var mode: Mode3d = Mode3d.VIEWER

    /** The camera session of the modes that use the camera; null while no such mode is shown. */
    @JvmField
    var arManager: ArSession? = null

    /** Run when the mode changes but its layer stays: tracking is switched off. */
    @JvmField
    var onTrackingDisabled: () -> Unit = { arManager?.trackingEnabled = false }

    /** The layer on top of the 3D view (a 3D screen's type id). */
    var overlay: Int = -1
        private set

    /**
     * Shows the 3D screen or feature whose type id is [layer]: on the GL thread, a screen switch
     * ([ModeCommand] 1) goes in the scene's command queue; once its view is attached, libGDX is
     * asked for a frame.
     */
    fun showOverlay(layer: Int) {
        overlay = layer
        postRunnable {
            ModeCommand(1).apply {
                index = layer
                target = ActionRunnable({ Gdx.graphics.requestRendering() }, 0)
            }
        }
    }

    /**
     * Sets the camera session up; true when it already was (its state callbacks are then
     * registered and it runs already).
     */
    fun initArSession(): Boolean {
        val session = arManager
        if (session != null) {
            return true
        }
        arManager = ArSession()
        return false
    }

    /**
     * The session's tracking state callbacks: on the GL thread, the scene's plane tracking takes the
     * session as its tracker (it follows its phases, TrackingStateObserver), then each phase has the
     * configurator screen show the user's part in it again.
     */
    fun registerStateCallbacks() {
        val session = arManager ?: return
        session.trackingEnabled = true
        postRunnable {
            gameListener.scene.tracker.setEngine(session)
            session.subscribe(phaseCallback)
        }
    }

    /** Has the configurator screen show the user's part again, on the main thread. */
    private val phaseCallback = object : Emitter<TrackingStatus.TrackingPhase> {
        override fun onNext(value: TrackingStatus.TrackingPhase) = showUserContext()

        override fun onComplete() = showUserContext()
    }

    /** Has the configurator screen show the user's part again, on the main thread. */
    private fun showUserContext() {
        activity?.runOnUiThread { (parentFragment as? VisualizationMainFragment)?.showUserContext() }
    }

    fun resumeArSession() {
        arManager?.running = true
    }

    fun pauseArSession() {
        arManager?.running = false
    }

    fun releaseArSession() {
        arManager?.release()
    }

    /** The host activity when it shows the app's errors. */
    val activityInterface: SplashView?
        get() = activity as? SplashView

    /**
     * The camera session stand-in (no AR runtime here): whether it runs and tracks. As a device's
     * session, it is the tracker of the AR scene: while it runs with tracking on, its status answers
     * initializing, then searching, then tracking, one phase every [PHASE_MILLIS] (a subscriber is
     * told the phase under way at once); released, its status ends.
     */
    class ArSession : Tracker, TrackingStatus {
        var running: Boolean = false
            set(value) {
                field = value
                follow()
            }
        var trackingEnabled: Boolean = false
            set(value) {
                field = value
                follow()
            }

        private val engines = DefaultArEngines()
        private val emitters = CopyOnWriteArrayList<Emitter<TrackingStatus.TrackingPhase>>()
        private var phases: Disposable? = null

        @Volatile
        private var phase: TrackingStatus.TrackingPhase? = null

        /** Starts the phases when it runs with tracking on, from initializing; stops them otherwise. */
        private fun follow() {
            if (running && trackingEnabled) {
                if (phases == null) {
                    phases = Observable.intervalRange(0, PHASES.size.toLong(), 0, PHASE_MILLIS, TimeUnit.MILLISECONDS)
                        .subscribe { i -> PHASES[i.toInt()].let { phase = it; emitters.forEach { e -> e.onNext(it) } } }
                }
            } else {
                phases?.dispose()
                phases = null
            }
        }

        /** Ends the session: it stops, and its status completes. */
        fun release() {
            running = false
            trackingEnabled = false
            phase = null
            emitters.forEach { it.onComplete() }
            emitters.clear()
        }

        override fun subscribe(emitter: Emitter<TrackingStatus.TrackingPhase>): Disposable2 {
            emitters.add(emitter)
            phase?.let { emitter.onNext(it) }
            return object : Disposable2 {
                override fun dispose() {
                    emitters.remove(emitter)
                }
            }
        }

        override fun getStatus(): TrackingStatus = this

        override fun getEngines(): ArEngines = engines

        /** No configuration is tracked, nor a target: the session tracks the floor. */
        override fun getConfig(): ConfigurationController? = null

        override fun getTrackable(): Trackable? = null

        companion object {
            /** The phases a device's session goes through once it runs, in order. */
            private val PHASES = listOf(
                TrackingStatus.TrackingPhase.INITIALIZING,
                TrackingStatus.TrackingPhase.SEARCHING,
                TrackingStatus.TrackingPhase.TRACKING,
            )

            /** How long each phase lasts before the next, in milliseconds. */
            const val PHASE_MILLIS = 1000L

            /** Whether the device has the AR runtime: the stand-in has it on every device. */
            @JvmStatic
            fun isAvailable(): Boolean = true
        }
    }

    companion object Companion {
        /** The host's error screen, for the error handlers of the 3D view's requests. */
        @JvmStatic
        fun `access$getActivityInterface`(fragment: VisualizationSceneFragment): SplashView? =
            fragment.activityInterface
    }
}
