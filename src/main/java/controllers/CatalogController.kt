package controllers

import android.os.Bundle
import androidx.annotation.IdRes
import androidx.fragment.app.FragmentManager
import app.home.contract.NavigationController
import com.talrerel.osmose.android.activities.fragments.BaseFragment
import com.talrerel.osmose.android.activities.fragments.HolderFragment
import com.talrerel.osmose.android.interfaces.controllers.catalog.MultiSelectionController
import com.talrerel.osmose.android.runtimeObjects.navigation.catalog.CatalogItem
import com.talrerel.osmose.core.model.objects.server.Furniture
import listeners.ParametricListener

/**
 * The controller of the catalogue screens (key CATALOG): the catalogue fragments ask the activity
 * for it by their navigation item.
 */
interface CatalogController : NavigationController {

    /** Opens the catalogue in [openingMode]; the controller is then ready. */
    fun open(openingMode: BaseFragment.OpeningMode)

    /** Opens the catalogue at [view], the furniture just added to the favourites. */
    fun addFavorite(view: Furniture, category: Int)
    /** How the catalogue is shown: as a screen of its own, or beside the 3D visualization. */
    enum class Presentation {
        FULLSCREEN,
        VISUALIZATION
    }

    /** The buttons of the catalogue screen's bottom bar. */
    enum class Button {
        BACK,
        SEARCH,
        SEE_ALL
    }

    /** What the catalogue's search is opened for. */
    enum class Action {
        SEARCH
    }

    /** What the parametric entry's steps report to, and what they entered. */
    val parametricListener: ParametricListener

    /** The navigation and the search of the catalogue screens. */
    fun data(): CatalogData

    /** True when the navigation has a screen to go back to. */
    fun canGoBack(): Boolean

    fun displayMode(): Presentation

    /** The catalogue fragment's container of child screens, in [fragmentManager], shown in [displayMode]. */
    fun attachContainer(@IdRes containerId: Int, displayMode: HolderFragment.DisplayMode, fragmentManager: FragmentManager)

    /** Puts back the navigation saved in [savedInstanceState] and shows its current screen. */
    fun restoreState(savedInstanceState: Bundle?)

    /** Opens the search for [action]; [showResults] shows its results at once. */
    fun activateSearch(action: Action, showResults: Boolean)

    /** Closes the search for [action], leaving its results if they are shown. */
    fun deactivateSearch(action: Action)

    /** Shows the results of the current search as the next screen. */
    fun showSearchResults()

    /** Shows [item] as the next screen of the navigation. */
    fun openItem(item: CatalogItem)

    /** Shows every product of [item] (its ALL_CHILDREN screen) as the next screen. */
    fun showItemDetails(item: CatalogItem)

    /** Closes the catalogue: its navigation ends and its screen is left. */
    fun close()

    /** The selection of several furnitures the catalogue adds to, when one is going on; else null. */
    fun multiSelectionController(): MultiSelectionController?

    /**
     * Adds a screen that follows the navigation: told as each interface it implements
     * (ItemListView, ItemConsumer, CatalogCallbacks, CatalogSearchListener).
     */
    fun addListener(listener: Any)

    fun removeListener(listener: Any)
}
