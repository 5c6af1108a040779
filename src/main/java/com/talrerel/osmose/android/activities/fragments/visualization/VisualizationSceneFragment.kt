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
import errors.SplashView
import util.signal.Consumer

/**
 * The configurator's 3D view: the libGDX fragment the configurator screen [VisualizationMainFragment]
 * puts in its 3D container. Its [AndroidFragmentApplication.Callbacks] is the host activity when it
 * is an `app.home.contract.FragmentCallbacks`, else the configurator screen.
 * It keeps the 3D mode it shows, the layer (the type id of the 3D screen or feature that renders
 * that mode, `ConfigurationLoader.modeToLayer`) on top, the loading view and the camera session of
 * the modes that use the camera.
 *
 * Camera and AR: this host has no camera; the AR session is a plain stand-in that only records
 * whether it is set up and running.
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
        // While the view is shown, each new mode of the configurator is applied too.
        AppController.assetLoader.data().modeChanges.subscribe(onModeChanged)
        return view
    }

    /** Applies a new mode of the configurator on the main thread (VisualizationRunnable kind 2). */
    private val onModeChanged = Consumer<Mode3d> { activity?.runOnUiThread(VisualizationRunnable(this, 2)) }

    override fun onDestroyView() {
        AppController.assetLoader.data().modeChanges.unsubscribe(onModeChanged)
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

    fun registerStateCallbacks() {
        arManager?.trackingEnabled = true
    }

    fun resumeArSession() {
        arManager?.running = true
    }

    fun pauseArSession() {
        arManager?.running = false
    }

    fun releaseArSession() {
        arManager?.let {
            it.running = false
            it.trackingEnabled = false
        }
    }

    /** The host activity when it shows the app's errors. */
    val activityInterface: SplashView?
        get() = activity as? SplashView

    /** The camera session stand-in: whether it runs and tracks. */
    class ArSession {
        var running: Boolean = false
        var trackingEnabled: Boolean = false
    }

    companion object Companion {
        /** The host's error screen, for the error handlers of the 3D view's requests. */
        @JvmStatic
        fun `access$getActivityInterface`(fragment: VisualizationSceneFragment): SplashView? =
            fragment.activityInterface
    }
}
