package com.talrerel.osmose.android.activities.fragments.visualization.choosers.navigation

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.home.contract.NavigationController

/**
 * The navigation of one tab of the chooser panel (themes, shades, accessories, targets): a page
 * the chooser container keeps per tab and hosts in that tab's own container view.
 */
abstract class ChooserNavigation_Base(
    /** Which chooser this navigation is (CHOOSER_THEMES, CHOOSER_SHADES...). */
    val navigationItem: NavigationController.NavigationItem,
) : Fragment() {

    /** The id of the section the navigation browses; 0 for the ones without a section. */
    abstract val targetedSection: Long

    /** Whether the navigation opens on a springboard before its items. */
    abstract val hasSpringboard: Boolean

    /** The page listing the configurable targets, for the navigation of the targets tab; null otherwise. */
    open val targetsConfiguration: guidance.ChooserGuidance?
        get() = null

    /** Whether the navigation shows the targets panel above its items. */
    open val hasTargetsPanel: Boolean
        get() = true

    /** The container view of the chooser panel this navigation is hosted in. */
    abstract fun getContainerId(): Int

    /** Runs [action] on the navigation's view when it has one. */
    fun withView(action: (View) -> Unit) {
        view?.let(action)
    }

    /** The result of [action] on the navigation's view; of [default] when it has none. */
    fun <R> withViewOrDefault(default: () -> R, action: (View) -> R): R {
        val root = view ?: return default()
        return action(root)
    }

    /** Goes back to the navigation's first page, dropping the pages opened over it. */
    fun showFirstPage() {
        childFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }
}
