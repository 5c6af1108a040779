package com.talrerel.osmose.android.activities.fragments.visualization.choosers.navigation

/** A click on the selected tab whose navigation has no view yet: there is no page to go back from. */
class ChooserNavigationReselectDefault(private val navigation: ChooserNavigation_Base) : () -> Unit {
    override fun invoke() {
        if (navigation.isAdded) navigation.showFirstPage()
    }
}
