package com.talrerel.osmose.android.activities.fragments.visualization.choosers

import configurator.ChooserModel
import choosertabs.ChooserTab
import choosertabs.SectionTab

/**
 * Matches section tabs of one section, used to drop that section's tabs before they are rebuilt.
 */
internal class SectionTabPredicate(
    private val section: ChooserModel.Section,
) : (ChooserTab) -> Boolean {
    override fun invoke(tab: ChooserTab): Boolean {
        return tab is SectionTab && tab.section == section
    }
}
