/*
 * Applies three flags to the chooser holder's views: the container view, then the first and second
 * views, each turning VISIBLE when its flag is true and GONE otherwise.
 */
package com.talrerel.osmose.android.activities.fragments.visualization.choosers

import android.view.View
import kotlin.jvm.internal.Lambda

class ChooserVisibilityUpdate(
    private val container: Chooser_Container.ChooserViewHolder,
    private val containerVisible: Boolean,
    private val firstVisible: Boolean,
    private val secondVisible: Boolean,
) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        // GONE, unlike INVISIBLE, also frees the view's layout space.
        Chooser_Container.ChooserViewHolder.containerView(container).visibility =
                (if (containerVisible) View.VISIBLE else View.GONE)
        container.firstView().visibility = (if (firstVisible) View.VISIBLE else View.GONE)
        container.secondView().visibility = (if (secondVisible) View.VISIBLE else View.GONE)
    }
}
