/*
 * Reports whether search or guidance is active: an activated furniture search, when supported,
 * hides the search view and yields true; otherwise the guidance holder's get() decides, and a
 * missing holder gives false.
 */
package catalog.ui

import com.talrerel.osmose.android.activities.fragments.catalog.CatalogFragment
import com.talrerel.osmose.core.model.objects.runtime.search.generic.furnitures.FurnitureSearch

class SearchActivationCheck(private val fragment: CatalogFragment) : ((CatalogFragment.CatalogViewHolder, () -> Boolean) -> Boolean) {
    public override fun invoke(holder: CatalogFragment.CatalogViewHolder,
                               provider: () -> Boolean): Boolean {
        if (holder.callbacks.supportsSearch() &&
                (fragment.catalogController!!.data().search()!! as FurnitureSearch).isActivated) {
            fragment.setSearchVisible(false)
            return true
        }
        return fragment.catalogController!!.data().guidanceHolder?.get() ?: false
    }
}
