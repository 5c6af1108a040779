/*
 * Navigation fragment for the accessories chooser section, placed in the accessories container
 * view; it reads its targeted section from the fragment arguments and never shows a springboard.
 */
package com.talrerel.osmose.android.activities.fragments.visualization.choosers.navigation

import com.talrerel.osmose.android.sofadreams.R
import app.home.contract.NavigationController

class ChooserNavigationAccessories : ChooserNavigation_Base(sectionType) {
    override val targetedSection: Long
        get() = requireArguments().getLong("TargetedSection")
    override val hasSpringboard: Boolean
        get() = false

    override fun getContainerId() = R.id.chooser_container_accessories

    companion object {
        @JvmStatic
        val sectionType = NavigationController.NavigationItem.CHOOSER_ACCESSORIES
    }
}
