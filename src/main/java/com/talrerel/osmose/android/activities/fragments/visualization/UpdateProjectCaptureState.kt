/*
 * Shows or hides the project capture button according to the flag given at construction, but only
 * when the fragment has a view for that button; the fragment manager argument is not used.
 */
package com.talrerel.osmose.android.activities.fragments.visualization

import androidx.fragment.app.FragmentManager
import buttons.MenuItemType
import kotlin.jvm.internal.Lambda

class UpdateProjectCaptureState(private val visible: Boolean) :
    Lambda<Any?>(2), Function2<VisualizationFragment, FragmentManager, Any?> {

    override fun invoke(fragment: VisualizationFragment, fragmentManager: FragmentManager): Any? {
        val button = MenuItemType.PROJECT_CREATE_CAPTURE
        fragment.buttonView(button)
            ?.let { fragment.setButtonVisible(button, visible) }
        return Unit
    }
}
