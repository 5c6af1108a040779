/*
 * Single-method callback receiving a possibly null Catalog and an Int position.
 */
package app.callbacks3

import com.talrerel.osmose.core.model.objects.server.Catalog

interface CatalogSelectionListener {
    fun onCatalogSelected(catalog: Catalog?, position: Int)
}
