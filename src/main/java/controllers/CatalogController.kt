package controllers

import app.home.contract.NavigationController
import com.talrerel.osmose.android.activities.fragments.BaseFragment
import com.talrerel.osmose.core.model.objects.server.Furniture

/**
 * The controller of the catalogue screens (key CATALOG): the catalogue fragments ask the activity
 * for it by their navigation item.
 */
interface CatalogController : NavigationController {

    /** Opens the catalogue in [openingMode]; the controller is then ready. */
    fun open(openingMode: BaseFragment.OpeningMode)

    /** Opens the catalogue at [view], the furniture just added to the favourites. */
    fun addFavorite(view: Furniture, category: Int)
}
