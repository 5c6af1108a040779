/*
 * Holds a next icon view and a previous icon view, and tracks in iconState which of them are
 * shown. The state is restored from a Bundle under a key built from the caller's key, and both
 * icons are hidden after restoring. animateOutIcons fades out the icons the state marks as shown,
 * then sets the state to NO_ICONS. The fade helpers run alpha animations through ViewAnimator with
 * the given mode, and skip a view that is null.
 */
package app.home.popup

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.annotation.IdRes
import holders.ViewHolderBase
import utils.ViewAnimator
import com.talrerel.osmose.android.util.AnimationKind
import com.talrerel.osmose.android.util.AnimationMode
import java.io.Serializable

class HomeIconsHolder (key: Any, root: View, @IdRes private val nextIconId: Int, @IdRes private val previousIconId: Int) : ViewHolderBase(root) {
    /**
     * The Bundle key for iconState. Appending key keeps holders built with different keys from
     * overwriting each other's saved state.
     */
    val stateKey = "HOME_FRAGMENT_ICONS_STATE_TAG" + key
    var iconState: IconsState = IconsState.NO_ICONS
    /**
     * Looked up on first access and cached afterwards.
     */
    private val nextIconView: ImageView? by lazy {
        findView(nextIconId) as ImageView?
    }
    private val previousIconView: ImageView? by lazy {
        findView(previousIconId) as ImageView?
    }

    override fun restoreState(savedState: Bundle?) {
        val aIconState: Serializable? = savedState?.getSerializable(stateKey)
        // A null Bundle or a missing key both fall back to NO_ICONS.
        iconState = if (aIconState != null) aIconState as IconsState else IconsState.NO_ICONS

        nextIconView?.visibility = View.GONE
        previousIconView?.visibility = View.GONE
    }

    fun animateOutIcons(mode: AnimationMode) {
        when (iconState) {
            IconsState.PREVIOUS_ICON -> {
                fadeOutPreviousIcon(mode)
            }
            IconsState.NEXT_ICON -> {
                fadeOutNextIcon(mode)
            }
            IconsState.ALL_ICONS -> {
                fadeOutPreviousIcon(mode)
                fadeOutNextIcon(mode)
            }
            else -> {
            }
        }
        iconState = IconsState.NO_ICONS
    }

    fun fadeOutNextIcon(mode: AnimationMode) {
        nextIconView?.let { ViewAnimator.of(it, AnimationKind.ALPHA_OUT).apply { applyMode(mode) }.start() }
    }

    fun fadeOutPreviousIcon(mode: AnimationMode) {
        previousIconView?.let { ViewAnimator.of(it, AnimationKind.ALPHA_OUT).apply { applyMode(mode) }.start() }
    }

    fun fadeInNextIcon(mode: AnimationMode) {
        nextIconView?.let { ViewAnimator.of(it, AnimationKind.ALPHA_IN).apply { applyMode(mode) }.start() }
    }

    fun fadeInPreviousIcon(mode: AnimationMode) {
        previousIconView?.let { ViewAnimator.of(it, AnimationKind.ALPHA_IN).apply { applyMode(mode) }.start() }
    }

    enum class IconsState {
        NO_ICONS, PREVIOUS_ICON, NEXT_ICON, ALL_ICONS
    }

    interface IconClickListener {
        fun onPreviousClick()
        fun onNextClick()
    }
}
