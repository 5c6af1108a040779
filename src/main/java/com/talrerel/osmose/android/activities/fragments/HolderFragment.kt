package com.talrerel.osmose.android.activities.fragments

import android.os.Bundle
import android.view.View
import app.home.contract.NavigationController.NavigationItem
import com.talrerel.osmose.android.activities.BaseActivity
import holders.ViewHolderBase

/**
 * A [BaseFragment] whose view holder has one known type [VH]: its view actions get the holder as
 * a [VH], and it reads its display mode (in the screen or in the drawer) from its arguments.
 */
abstract class HolderFragment<VH : ViewHolderBase> : BaseFragment() {

    /** Where the fragment is shown: in the screen's own area or in the navigation drawer. */
    enum class DisplayMode {
        NORMAL,
        DRAWER
    }

    /** The display mode stored by [putArguments]; NORMAL when none was stored. */
    val displayMode: DisplayMode
        get() = if (openingMode == OpeningMode.DRAWER) DisplayMode.DRAWER else DisplayMode.NORMAL

    /** True when the screen is wide enough for the full layout: a tablet in landscape. */
    val wide: Boolean
        get() = isTablet() && resources.configuration.screenWidthDp > resources.configuration.screenHeightDp

    abstract override fun createViewHolder(root: View): VH

    /** Runs [action] on the view holder when the view exists; does nothing otherwise. */
    @JvmName("withHolder")
    fun withView(action: VH.() -> Unit) {
        withView<VH>(action)
    }

    /** Runs [action] on the view holder on the UI thread, if the view still exists by then. */
    @JvmName("withHolderOnUiThread")
    fun withViewOnUiThread(action: VH.() -> Unit) {
        withViewOnUiThread<VH>(action)
    }

    /** The result of [action] on the view holder, which gets [default] to fall back on; [default] when there is no view. */
    @JvmName("withHolderOrDefault")
    fun <R> withViewOrDefault(default: () -> R, action: VH.(() -> R) -> R): R =
        withViewOrDefault<VH, R>(default, action)

    /** Values the fragment keeps for the pages it hosts, by key. */
    val stateStore: MutableMap<String, Any> = HashMap()

    /** The lists bound in the view, unbound with it. */
    private val recyclerBinders = ArrayList<recyclers.RecyclerBinder>()

    /** Keeps [binder] until the view goes, then unbinds it. */
    fun addRecyclerBinder(binder: recyclers.RecyclerBinder) {
        recyclerBinders.add(binder)
    }

    override fun onDestroyView() {
        recyclerBinders.forEach { it.unbind() }
        recyclerBinders.clear()
        super.onDestroyView()
    }

    /** Runs [edit] on a transaction of the child fragments, then commits it. */
    fun editChildFragments(edit: (androidx.fragment.app.FragmentTransaction) -> Unit) {
        val transaction = childFragmentManager.beginTransaction()
        edit(transaction)
        transaction.commitAllowingStateLoss()
    }

    /** The result of [action] on the view holder; the result of [orElse] when there is no view. */
    fun <R> withViewOrElse(orElse: () -> R, action: VH.() -> R): R =
        withViewOrDefault<VH, R>(orElse) { action() }

    /**
     * Runs [action] once the view is attached to its window (at once when it already is); the
     * view's queue keeps it until then. Does nothing when there is no view.
     */
    fun postWhenReady(action: () -> Unit) {
        withView { root.post { action() } }
    }

    /** Shows [title] as the hosting activity's title. */
    fun setTitle(title: CharSequence) {
        activity?.title = title
    }

    /** Sets what the hosting activity's navigation button does (go back or open the drawer). */
    fun setBackButton(button: BaseActivity.BackButton) {
        (activity as? BaseActivity)?.supportActionBar?.setDisplayHomeAsUpEnabled(button == BaseActivity.BackButton.BACK)
    }

    /**
     * Forgets the child fragment tagged [tag]: removes it from the child fragment manager.
     * Returns true when there was one.
     */
    open fun forgetChild(tag: Any?): Boolean {
        val child = childFragmentManager.findFragmentByTag(tag?.toString()) ?: return false
        childFragmentManager.beginTransaction().remove(child).commitAllowingStateLoss()
        return true
    }

    /** Whether the fragment has a back step of its own to show; none by default. */
    open fun hasBackNavigation(): Boolean = false

    /** Whether a back press would be handled by the fragment; not by default. */
    open fun isBackAvailable(): Boolean = false

    companion object {
        /** Stores the display mode and the navigation item in a fragment's arguments. */
        fun putArguments(arguments: Bundle, displayMode: DisplayMode, navigationItem: NavigationItem) {
            BaseFragment.putArguments(
                arguments,
                if (displayMode == DisplayMode.DRAWER) OpeningMode.DRAWER else OpeningMode.NORMAL,
                navigationItem
            )
        }
    }
}
