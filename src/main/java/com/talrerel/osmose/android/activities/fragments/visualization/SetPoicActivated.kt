/*
 * Sets the activated flag on the POIC menu item type and, when the fragment currently has a view
 * for that button, copies the same flag onto the view.
 */
package com.talrerel.osmose.android.activities.fragments.visualization

import buttons.MenuItemType
import kotlin.jvm.internal.Lambda

class SetPoicActivated(private val isActivated: Boolean) :
    Lambda<Any?>(1), Function1<VisualizationFragment, Any?> {

    override fun invoke(fragment: VisualizationFragment): Any? {
        MenuItemType.POIC.setIsActivated(isActivated)
        fragment.buttonView(MenuItemType.POIC)?.isActivated = isActivated
        return Unit
    }
}
