package controllers

import app.home.contract.ChooserStatus
import com.talrerel.osmose.android.runtimeObjects.navigation.catalog.CatalogItem
import com.talrerel.osmose.android.util.AnimationMode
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

    /** What the bottom bar's buttons show (visible, selected); the controller sets them as its screens change. */
    val buttonStates = ChooserStatus.ButtonStates<CatalogController.Button>()

    /** Shows the navigation's screens; set by the catalogue controller. */
    var navigator: Navigator? = null

    /** The navigation's way back; set by the catalogue controller. */
    var guidanceHolder: Guidance? = null

    /** What shows the screens of the navigation. */
    interface Navigator {
        /** Whether the navigation starts over from a catalogue screen's base items ([hasBaseItems]: it has some). */
        fun shouldReset(hasBaseItems: Boolean): Boolean

        /** Makes [items] the navigation and shows the last one. */
        fun setStack(items: List<CatalogItem>, mode: AnimationMode)

        /** Shows [item] as the next screen. */
        fun show(item: CatalogItem, mode: AnimationMode)
    }

    /** The way back of the navigation. */
    interface Guidance {
        /** The screen back returns to; null on the first screen, where back leaves the catalogue. */
        val item: CatalogItem?

        /** Goes back to [item]; false when there is none. */
        fun get(): Boolean
    }

    private val search = FurnitureSearch()

    /** The search of the catalogue's search form. */
    fun search(): Search<*>? = search
}
