/*
 * Navigation fragment for the themes chooser section, placed in the themes container view, with a
 * fixed targeted section of 0 and no springboard.
 */
package com.talrerel.osmose.android.activities.fragments.visualization.choosers.navigation

import com.talrerel.osmose.android.sofadreams.R
import app.home.contract.NavigationController

class ChooserNavigationThemes : ChooserNavigation_Base(sectionType) {
    override fun getContainerId() = R.id.chooser_container_themes

    override val targetedSection: Long
        get() = 0L

    override val hasSpringboard: Boolean
        get() = false

    companion object {
        @JvmStatic
        val sectionType = NavigationController.NavigationItem.CHOOSER_THEMES
    }
}
