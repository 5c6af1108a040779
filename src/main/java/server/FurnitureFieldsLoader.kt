package server

import com.talrerel.osmose.core.model.objects.runtime.search.generic.furnitures.FurnitureField
import com.talrerel.osmose.core.model.objects.runtime.search.generic.furnitures.FurnitureFields
import com.talrerel.osmose.core.model.objects.server.Catalog
import data.DataLayer
import java.util.concurrent.Callable

/**
 * Builds the search fields of [catalog] from its search configuration, as the server sent it:
 * the predefined fields (name, reference, collection, provider, the three dimensions), the
 * catalogue's generic fields, then the simple search. The stored copy of the catalogue in
 * [dataLayer] is read when there is one, so the fields follow the last download.
 */
class FurnitureFieldsLoader(
    private val catalog: Catalog,
    private val dataLayer: DataLayer
) : Callable<FurnitureFields> {

    override fun call(): FurnitureFields {
        val configuration = (dataLayer.getCatalog(catalog.id) ?: catalog).searchConfiguration()
        val sheetFields = listOf(
            configuration.nameItem,
            configuration.referenceItem,
            configuration.collectionItem,
            configuration.providerItem,
            configuration.xItem,
            configuration.yItem,
            configuration.zItem
        ) + configuration.genericItems + configuration.simpleSearch
        return FurnitureFields(sheetFields.map { FurnitureField(it) })
    }
}
