/*
 * Predicate for removeAll that matches the section tabs of one section: a tab matches only when it
 * is a SectionTab whose accessory equals that section.
 */
package com.talrerel.osmose.android.activities.fragments.visualization.choosers

import configurator.ChooserModel
import app.menu.ConfigurationItem as SectionTab
import app.menu.MenuItem as ChooserTab

internal class SectionTabPredicate(
    private val section: ChooserModel.Section,
) : (ChooserTab) -> Boolean {
    override fun invoke(tab: ChooserTab): Boolean {
        return tab is SectionTab && tab.accessory == section
    }
}
