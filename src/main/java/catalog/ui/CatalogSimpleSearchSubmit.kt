/*
 * Runs when a simple search is submitted from a catalog view, and only if the holder supports
 * search: it may switch sections, logs the submitted text and hides the search view.
 */
package catalog.ui

import app.analytics.Analytics
import app.analytics.AnalyticsSink
import app.controller.AppImplementation
import com.talrerel.osmose.android.activities.BaseActivity
import com.talrerel.osmose.android.activities.fragments.catalog.CatalogFragment
import com.talrerel.osmose.core.model.enums.furniture.SearchField
import com.talrerel.osmose.core.model.objects.runtime.search.generic.furnitures.FurnitureSearch

class CatalogSimpleSearchSubmit(private val fragment: CatalogFragment) : (CatalogFragment.CatalogViewHolder) -> Unit {
    public override fun invoke(holder: CatalogFragment.CatalogViewHolder) {
        if (holder.callbacks.supportsSearch()) {
            // Switching sections needs the host activity to be a BaseActivity; any other activity
            // makes the cast throw.
            if (holder.callbacks.canNavigateUp()) {
                (fragment.requireActivity() as BaseActivity).showSection(AppImplementation.Section.CATEGORY_CHILDREN)
            }
            (fragment.catalogController!!.data().search()!! as FurnitureSearch).activatedPredefinedFields()
                    .firstOrNull {
                        // Only the first activated simple-search field with non-blank text is
                        // logged; text "sofa" sends PRODUCT_SEARCH with "sofa", while blank text
                        // sends nothing.
                        it.predefined == SearchField.SIMPLE_SEARCH
                                && (it.textMainValue?.isNotBlank() == true)
                    }?.let {
                        Analytics.tracker.trackEvent(AnalyticsSink.ActionName.PRODUCT_SEARCH, it.textMainValue)
                    }
            fragment.setSearchVisible(false)
        }
    }
}
