package controllers

import com.talrerel.osmose.android.runtimeObjects.navigation.catalog.CatalogItem
import com.talrerel.osmose.core.model.objects.runtime.search.generic.Search
import com.talrerel.osmose.core.model.objects.runtime.search.generic.furnitures.FurnitureSearch

/**
 * What a catalogue controller keeps for its screens: the navigation (null until one is started or
 * restored) and the furniture search that its search form fills.
 */
class CatalogData {

    var navigation: CatalogNavigation? = null

    /** Shows a pushed item as the next screen of the navigation; set by the catalogue controller. */
    var holder: Holder? = null

    /** What shows the next screen of the catalogue. */
    fun interface Holder {
        fun push(item: CatalogItem)
    }

    private val search = FurnitureSearch()

    /** The search of the catalogue's search form. */
    fun search(): Search<*>? = search
}
