package com.talrerel.osmose.android.activities.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import app.home.contract.NavigationController
import app.home.contract.NavigationController.NavigationItem
import holders.ViewHolderBase
import scene.build.ProcessingState

/**
 * Base of the app's fragments: reads its opening mode and navigation item from its arguments, and
 * keeps the view holder of its view while the view exists.
 */
abstract class BaseFragment : Fragment() {

    /** Where a fragment opens: in the screen's own area or in the navigation drawer. */
    enum class OpeningMode {
        NORMAL,
        DRAWER
    }

    /** Gives the controller that serves a navigation item; the hosting activity provides it. */
    interface ControllerProvider {
        fun getController(item: NavigationItem): NavigationController
    }

    /** The holder of the current view: set by setUpView, dropped when the view is destroyed. */
    private var viewHolder: ViewHolderBase? = null

    /** The hosting activity when it provides controllers, else null. */
    val controllerProvider: ControllerProvider?
        get() = activity as? ControllerProvider

    /** The navigation item the fragment was opened for, as stored by [putArguments]. */
    val navigationItem: NavigationItem?
        get() = arguments?.getSerializable(NAVIGATION_ITEM_KEY) as NavigationItem?

    /** The opening mode stored by [putArguments]; NORMAL when none was stored. */
    val openingMode: OpeningMode
        get() = arguments?.getSerializable(OPENING_MODE_KEY) as OpeningMode? ?: OpeningMode.NORMAL

    /** Creates the holder of the fragment's root view. */
    protected abstract fun createViewHolder(root: View): ViewHolderBase

    /** Creates the holder of [view] and lets it set its views up from [savedInstanceState]. */
    fun setUpView(view: View, savedInstanceState: Bundle?) {
        viewHolder?.onFragmentDestroyed()
        viewHolder = createViewHolder(view).apply { onFragmentCreated(savedInstanceState) }
    }

    /** Inflates [layoutId] into [container] without attaching it, and sets the view up. */
    fun inflateLayout(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
        @LayoutRes layoutId: Int
    ): View = inflater.inflate(layoutId, container, false).also { setUpView(it, savedInstanceState) }

    /** Runs [action] on the view holder, as a [T], when the view exists; does nothing otherwise. */
    @Suppress("UNCHECKED_CAST")
    fun <T : ViewHolderBase> withView(action: T.() -> Unit) {
        (viewHolder as T?)?.action()
    }

    /** Runs [action] on the view holder on the UI thread, if the view still exists by then. */
    fun <T : ViewHolderBase> withViewOnUiThread(action: T.() -> Unit) {
        activity?.runOnUiThread { withView(action) }
    }

    /** The result of [action] on the view holder, which gets [default] to fall back on; [default] when there is no view. */
    @Suppress("UNCHECKED_CAST")
    fun <T : ViewHolderBase, R> withViewOrDefault(default: () -> R, action: T.(() -> R) -> R): R {
        val holder = viewHolder as T? ?: return default()
        return holder.action(default)
    }

    /** True on a tablet, that is a screen at least 600dp wide in its smallest dimension. */
    fun isTablet(): Boolean = resources.configuration.smallestScreenWidthDp >= 600

    /** True on a phone: any screen smaller than a tablet's. */
    fun isPhone(): Boolean = !isTablet()

    /** Told the state of a processing run the fragment follows (a screenshot generation); nothing by default. */
    open fun updateState(state: ProcessingState) {}

    override fun onDestroyView() {
        viewHolder?.onFragmentDestroyed()
        viewHolder = null
        super.onDestroyView()
    }

    /**
     * What a fragment hands the controller it is bound to: itself, how it was opened and the
     * navigation item it shows.
     */
    class Data(
        val fragment: BaseFragment,
        val openingMode: OpeningMode = fragment.openingMode,
        val navigationItem: NavigationItem? = fragment.navigationItem,
    )

    companion object {
        private const val OPENING_MODE_KEY = "BASE_FRAGMENT_OPENING_MODE"
        private const val NAVIGATION_ITEM_KEY = "BASE_FRAGMENT_NAVIGATION_ITEM"

        /** Stores the opening mode and the navigation item in a fragment's arguments. */
        fun putArguments(arguments: Bundle, openingMode: OpeningMode, navigationItem: NavigationItem) {
            arguments.putSerializable(OPENING_MODE_KEY, openingMode)
            arguments.putSerializable(NAVIGATION_ITEM_KEY, navigationItem)
        }
    }
}
