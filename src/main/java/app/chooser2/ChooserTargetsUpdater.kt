/*
 * Fills a chooser's list from its configurable targets whenever it is invoked with a binding. It
 * picks the target list that matches the current tab and wraps each target in a presenter item. It
 * then refreshes the bound content.
 */
package app.chooser2

import app.menu.ConfigurableItem.ConfigurableTab
import com.talrerel.osmose.android.activities.fragments.visualization.choosers.navigation.content.ChooserConfigurableTargets
import com.talrerel.osmose.android.activities.fragments.visualization.choosers.navigation.content.Chooser_Base

class ChooserTargetsUpdater(
    private val targets: ChooserConfigurableTargets,
) : (Chooser_Base.Binding) -> Unit {
    override fun invoke(binding: Chooser_Base.Binding) {
        targets.configuration?.data()?.targets?.let {
            val mode = targets.configurableItem().tabType
            // The tab picks the list: ACCESSORIES uses otherTargets, SHADES uses shadeTargets, and
            // any other tab uses the general targets.
            val source = when (mode) {
                ConfigurableTab.ACCESSORIES -> it.otherTargets
                ConfigurableTab.SHADES -> it.shadeTargets
                else -> it.targets
            }
            // Without a presenter the method returns here, so no items are set and the content is
            // not refreshed.
            val presenter = ChooserConfigurableTargets.presenterOf(targets) ?: return
            // A null source list is passed on as null rather than as an empty list.
            presenter.setItems(
                source?.map { target ->
                    presenter.TargetItem(
                        rawTarget = target,
                    )
                }?.toList(),
            )
            binding.content().refresh()
        }
    }
}
