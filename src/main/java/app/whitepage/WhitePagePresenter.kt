package app.whitepage

import com.talrerel.osmose.core.model.enums.enums_3d.Mode3d
import com.talrerel.osmose.core.model.objects.runtime.Configuration
import com.talrerel.osmose.core.model.objects.runtime.environments.captures.WhitePageCapture
import views.WhitePageView

/**
 * The white page screen's presenter: the page being edited, the configuration shown on it and the
 * 3D mode the screen is in. The white page actions set it from the configurator's state.
 */
class WhitePagePresenter {
    /** The page being edited; only the editor mode has one */
    var view: WhitePageView? = null

    /** The configuration shown on the white page, null when none is */
    var configuration: Configuration? = null
        private set

    /** The mode the screen is in, null before it is first set */
    var mode: Mode3d? = null
        private set

    /** Drops the page being edited. */
    fun clearView() {
        view = null
    }

    /**
     * Shows [configuration] on the white page; with [applyDefaultMode] the current mode is set
     * again, falling back to its default as [setMode] does.
     */
    fun applyConfiguration(configuration: Configuration?, applyDefaultMode: Boolean) {
        this.configuration = configuration
        if (applyDefaultMode) {
            mode?.let { setMode(it, true) }
        }
    }

    /**
     * Puts the screen in [mode]. With [applyDefaultMode], the editor mode with no page to edit
     * falls back to the white page's default mode, the camera, which takes the photo to edit.
     */
    fun setMode(mode: Mode3d, applyDefaultMode: Boolean) {
        this.mode = if (applyDefaultMode && mode == Mode3d.WHITEPAGE_EDITOR && view == null) {
            Mode3d.WHITEPAGE_CAMERA
        } else {
            mode
        }
    }

    /** The capture taken on the white page and not saved yet, null when there is none. */
    var pendingCapture: WhitePageCapture? = null

    /** What goes with [pendingCapture] until it is saved; cleared with it. */
    var pendingData: Any? = null

    companion object {
        /**
         * Leaves the page being edited before a pending capture is saved (the configurator's save,
         * androidx.constraintlayout.motion.widget.a_2 kind 24).
         */
        @JvmStatic
        fun resetState(presenter: WhitePagePresenter) = presenter.clearView()

        @JvmStatic
        fun pendingCapture(presenter: WhitePagePresenter): WhitePageCapture? = presenter.pendingCapture

        @JvmStatic
        fun setPendingCapture(presenter: WhitePagePresenter, capture: WhitePageCapture?) {
            presenter.pendingCapture = capture
        }

        @JvmStatic
        fun setPendingData(presenter: WhitePagePresenter, data: Any?) {
            presenter.pendingData = data
        }
    }
}
