/*
 * Navigation fragment for the shades chooser section, placed in the shades container view, with
 * its targeted section taken from the fragment arguments.
 */
package com.talrerel.osmose.android.activities.fragments.visualization.choosers.navigation

import com.talrerel.osmose.android.sofadreams.R
import com.talrerel.osmose.core.model.configuration.ModelConfiguration
import app.home.contract.NavigationController

class ChooserNavigationShades : ChooserNavigation_Base(sectionType) {
    override val targetedSection: Long
        get() = requireArguments().getLong("TargetedSection")
    override val hasSpringboard: Boolean
        get() = ModelConfiguration.isShadeSpringboardEnabled

    override fun getContainerId() = R.id.chooser_container_shades

    companion object {
        @JvmStatic
        val sectionType = NavigationController.NavigationItem.CHOOSER_SHADES
    }
}
