package com.talrerel.osmose.android.activities.fragments.visualization.choosers.navigation

import android.view.View

/** A click on the selected tab: its navigation goes back to its first page. */
class ChooserNavigationReselect(private val navigation: ChooserNavigation_Base) : (View) -> Unit {
    override fun invoke(view: View) {
        navigation.showFirstPage()
    }
}
