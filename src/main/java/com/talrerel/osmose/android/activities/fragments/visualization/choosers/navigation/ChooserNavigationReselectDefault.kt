package com.talrerel.osmose.android.activities.fragments.visualization.choosers.navigation

/** A click on the selected tab whose navigation shows no view: once added, it goes back to its first page. */
class ChooserNavigationReselectDefault(private val navigation: ChooserNavigation_Base) : () -> Unit {
    override fun invoke() {
        if (navigation.isAdded) navigation.showFirstPage()
    }
}
