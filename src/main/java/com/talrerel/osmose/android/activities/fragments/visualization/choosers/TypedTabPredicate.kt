/*
 * Predicate matching every targets tab, used with removeAll when the panel is not required.
 */
package com.talrerel.osmose.android.activities.fragments.visualization.choosers

import app.menu.ConfigurableItem as TargetsTab
import app.menu.MenuItem as ChooserTab

internal object TypedTabPredicate : (ChooserTab) -> Boolean {
    override fun invoke(tab: ChooserTab): Boolean {
        return tab is TargetsTab
    }
}
