package holders

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle
import android.view.View
import androidx.annotation.IdRes
import androidx.recyclerview.widget.RecyclerView

/**
 * Base of the app's view holders: finds the views under [root] and follows the view lifecycle of
 * the fragment (or holder) that owns it.
 */
abstract class ViewHolderBase(val root: View) : RecyclerView.ViewHolder(root) {

    /** The view this holder was created on. */
    val rootView: View get() = root

    val context: Context get() = root.context

    @JvmField val resources: Resources = root.resources

    /** True on a tablet, that is a screen at least 600dp wide in its smallest dimension. */
    val isTablet: Boolean get() = resources.configuration.smallestScreenWidthDp >= 600

    val isLandscape: Boolean get() = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

    val isPortrait: Boolean get() = resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT

    /** The view [id] under [root], or null when the layout has none. */
    @Suppress("UNCHECKED_CAST")
    fun <T : View?> findView(@IdRes id: Int): T = root.findViewById<View>(id) as T

    /** Called once the owner's view exists: sets the views up, fills them, then restores [savedInstanceState]. */
    open fun onFragmentCreated(savedInstanceState: Bundle?) {
        setUp(savedInstanceState)
        bind(savedInstanceState)
        restoreState(savedInstanceState)
    }

    /** Called when the owner's view goes away: releases what the holder holds, then drops its views. */
    open fun onFragmentDestroyed() {
        release()
        clearViews()
    }

    /** Finds and configures the views. */
    protected open fun setUp(savedInstanceState: Bundle?) {}

    /** Fills the views. */
    open fun bind(savedInstanceState: Bundle?) {}

    /** Restores the state saved in [savedState]. */
    open fun restoreState(savedState: Bundle?) {}

    /** Releases listeners and resources tied to the views. */
    open fun release() {}

    /** Drops the references to the views. */
    protected open fun clearViews() {}
}
