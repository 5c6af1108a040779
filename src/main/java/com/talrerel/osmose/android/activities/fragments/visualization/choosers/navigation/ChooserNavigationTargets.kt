/*
 * Navigation fragment for the configurable targets tab. It lazily builds a ChooserGuidance from
 * the chooser container's current target and the tab type passed in the arguments, and reports no
 * targets panel, no springboard and a fixed section of 0.
 */
package com.talrerel.osmose.android.activities.fragments.visualization.choosers.navigation

import com.talrerel.osmose.android.activities.fragments.visualization.choosers.Chooser_Container
import app.menu.ConfigurableItem as ChooserTabConfigurableTargets
import com.talrerel.osmose.android.sofadreams.R
import guidance.ChooserGuidance
import app.home.contract.NavigationController

class ChooserNavigationTargets : ChooserNavigation_Base(sectionType) {
    // Built on first access from the target held by the chooser container
    private val targets = lazy {
        // requireActivity throws unless the fragment is attached, so targetsConfiguration must
        // first be read after attachment; a missing container or target throws
        // IllegalStateException.
        val container = Chooser_Container.getInstance(requireActivity())
            ?: throw IllegalStateException("No chooser container available.")
        val target = container.currentTarget
            ?: throw IllegalStateException("No target available.")
        val kind = ChooserGuidance.GuidanceKind.CONFIGURABLE_TARGETS
        // The tab type must be stored under this key; a missing value fails the cast.
        val tab = requireArguments()
            .getSerializable("ChooserNavigationTabType") as ChooserTabConfigurableTargets.ConfigurableTab
        ChooserGuidance(kind, target = target, tabType = tab)
    }
    override val targetsConfiguration: ChooserGuidance
        get() = targets.value
    override val hasTargetsPanel: Boolean
        get() = false
    override val targetedSection: Long
        get() = 0L
    override val hasSpringboard: Boolean
        get() = false

    override fun getContainerId() = R.id.chooser_container_targets

    companion object {
        @JvmStatic
        val sectionType = NavigationController.NavigationItem.CHOOSER_TARGETS
    }
}
