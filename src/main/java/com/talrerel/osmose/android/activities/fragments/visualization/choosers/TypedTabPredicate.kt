package com.talrerel.osmose.android.activities.fragments.visualization.choosers

import choosertabs.ChooserTab
import choosertabs.TargetsTab

/**
 * Matches every targets tab, whatever its type.
 */
internal object TypedTabPredicate : (ChooserTab) -> Boolean {
    override fun invoke(tab: ChooserTab): Boolean {
        return tab is TargetsTab
    }
}
