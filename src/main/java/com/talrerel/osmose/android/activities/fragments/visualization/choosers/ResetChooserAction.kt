/*
 * Reads the holder's selected tab and passes it straight back to select on the same holder,
 * re-selecting the current tab.
 */
package com.talrerel.osmose.android.activities.fragments.visualization.choosers

import kotlin.jvm.internal.Lambda

class ResetChooserAction(private val container: Chooser_Container.ChooserViewHolder) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        val containerTab = Chooser_Container.ChooserViewHolder.selectedTab(container)
        Chooser_Container.ChooserViewHolder.select(container, containerTab)
    }
}
