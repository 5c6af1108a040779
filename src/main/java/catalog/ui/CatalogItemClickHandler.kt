/*
 * Adapts the fragment's openCatalogItem into a (CatalogItem) -> Void? function, passing each item
 * straight through and returning its result.
 */
package catalog.ui

import com.talrerel.osmose.android.activities.fragments.catalog.CatalogFragment
import com.talrerel.osmose.android.runtimeObjects.navigation.catalog.CatalogItem

class CatalogItemClickHandler(private val fragment: CatalogFragment) : ((CatalogItem) -> Void?) {
    public override fun invoke(item: CatalogItem): Void? = fragment.openCatalogItem(item)
}
