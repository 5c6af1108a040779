package com.talrerel.osmose.android.activities.fragments.visualization.choosers.navigation

import androidx.fragment.app.Fragment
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

    /** The container view of the chooser panel this navigation is hosted in. */
    abstract fun getContainerId(): Int
}
