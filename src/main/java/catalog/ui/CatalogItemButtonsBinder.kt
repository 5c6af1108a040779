/*
 * Syncs the back, search and see-all buttons of a catalog view holder with the controller's
 * current button states for one catalog item. Each button is enabled or disabled from isVisible,
 * and only an enabled button is updated further: back gets its icon, search gets a click listener
 * and its colors, see-all gets a click listener. Every step reads fragment.catalogController
 * afresh, so the controller must be set before the binder runs, or the !! throws.
 */
package catalog.ui

import androidx.appcompat.content.res.AppCompatResources
import controllers.CatalogController.Button
import com.talrerel.osmose.android.activities.fragments.catalog.CatalogFragment
import com.talrerel.osmose.android.runtimeObjects.navigation.catalog.CatalogItem
import com.talrerel.osmose.android.sofadreams.R
import com.talrerel.osmose.android.util.views.TalrerelCatalogButton
import com.talrerel.osmose.android.util.views.TalrerelImageButton

class CatalogItemButtonsBinder(private val fragment: CatalogFragment,
                               private val item: CatalogItem
) : (CatalogFragment.CatalogViewHolder) -> Unit {
    public override fun invoke(holder: CatalogFragment.CatalogViewHolder) {
        (fragment.catalogController!!.data().buttonStates.isVisible(Button.BACK)).also {
            holder.setButtonEnabled(CatalogFragment.CatalogButton.BACK, it)
            // The icon depends only on whether the guidance holder yields a guided item: null
            // gives the close icon, anything else the left arrow.
            if (it) (fragment.catalogController!!.data().guidanceHolder?.item
                    .let { guidedItem ->
                val view = holder.getButton(CatalogFragment.CatalogButton.BACK) as TalrerelImageButton
                if (guidedItem == null) {
                    view.setImageResource(R.drawable.ic_action_close)
                } else {
                    view.setImageResource(R.drawable.ic_action_arrow_left)
                }
            })
        }

        (fragment.catalogController!!.data().buttonStates.isVisible(Button.SEARCH)).also {
            holder.setButtonEnabled(CatalogFragment.CatalogButton.SEARCH, it)
            if (it) {
                holder.getButton(CatalogFragment.CatalogButton.SEARCH).apply {
                    // Search and see-all share one listener class built for this item, told apart
                    // by the last argument, 0 here and 1 for see-all.
                    setOnClickListener(CatalogItemClickListener(fragment, item, 0))
                }

                (holder.getButton(CatalogFragment.CatalogButton.SEARCH) as TalrerelCatalogButton).apply {
                    // A selected search button takes the neutral themable colors and an unselected
                    // one the opaque ones; in both cases the top color and the drawable tint use
                    // the same color list.
                    if (fragment.catalogController!!.data().buttonStates.isSelected(Button.SEARCH)) {
                        setBackgroundTint(AppCompatResources.getColorStateList(holder.context, R.color.buttons_themable_neutral_background))
                        setTopColor(AppCompatResources.getColorStateList(holder.context, R.color.button_themable_neutral_top_color))
                        setDrawableTint(AppCompatResources.getColorStateList(holder.context, R.color.button_themable_neutral_top_color))
                    } else {
                        setBackgroundTint(AppCompatResources.getColorStateList(holder.context, R.color.buttons_background_opaque))
                        setTopColor(AppCompatResources.getColorStateList(holder.context, R.color.buttons_background_opaque_top_color))
                        setDrawableTint(AppCompatResources.getColorStateList(holder.context, R.color.buttons_background_opaque_top_color))
                    }
                }
            }
        }

        (fragment.catalogController!!.data().buttonStates.isVisible(Button.SEE_ALL)).also {
            holder.setButtonEnabled(CatalogFragment.CatalogButton.SEE_ALL, it)
            if (it) {
                holder.getButton(CatalogFragment.CatalogButton.SEE_ALL).apply {
                    setOnClickListener(CatalogItemClickListener(fragment, item, 1))
                }
            }
        }
    }
}
