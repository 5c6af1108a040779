/*
 * Puts the catalog navigator back in a shown state for a catalog fragment, then refreshes the view
 * holder's callbacks.
 */
package com.talrerel.osmose.android.activities.fragments.catalog

import android.os.Bundle
import androidx.fragment.app.FragmentManager
import com.talrerel.osmose.android.util.AnimationMode

class ChildFragmentRefresh(
    private val fragment: CatalogFragment,
    private val arguments: Bundle?
) : (CatalogFragment.CatalogViewHolder, FragmentManager) -> Unit {
    override fun invoke(
        viewHolder: CatalogFragment.CatalogViewHolder,
        fragmentManager: FragmentManager
    ) {
        // The navigator is told whether arguments were given; when it answers true, the whole
        // catalogItems stack is set without animation.
        if (fragment.catalogController!!.data().navigator!!.shouldReset(arguments != null))
            fragment.catalogController!!
                .data().navigator?.setStack(fragment.catalogItems, AnimationMode.INSTANT)
        else if (fragment.catalogItems.size > 0)
            // Shows the last base item without animation; with no base items, the catalog
            // is closed instead.
            fragment.catalogController!!.data().navigator?.show(
                fragment.catalogItems
                    .get(fragment.catalogItems.size - 1),
                AnimationMode.INSTANT
            )
        else
            fragment.catalogController!!.close()
        // Runs on every branch, including after the catalog is closed.
        viewHolder.callbacks.refresh()
    }
}
