package app.callbacks2

import android.os.Bundle
import controllers.CatalogController
import app.home.contract.NavigationController.NavigationItem
import app.resources.getString
import com.talrerel.osmose.android.activities.CatalogActivity
import com.talrerel.osmose.android.activities.fragments.BaseFragment.OpeningMode as FragmentOpeningMode
import com.talrerel.osmose.android.runtimeObjects.navigation.catalog.CatalogItem
import com.talrerel.osmose.android.sofadreams.R
import com.talrerel.osmose.core.model.objects.server.Furniture

/**
 * Catalog navigation controller.
 */
class CatalogNavigationFragment(
    keyPrefix: NavigationItem
) : BaseNavigationFragment(keyPrefix), CatalogController {

    /**
     * Skips saving when not ready, so a later restore finds no keys and keeps the current state.
     */
    override fun onSaveState(bundle: Bundle) {
        if (!ready) {
            return
        }
        super.onSaveState(bundle)
    }

    /**
     * Only the opening mode is set and the controller marked ready; no container is tracked.
     */
    override fun open(openingMode: FragmentOpeningMode) {
        setOpeningMode(openingMode)
        ready = true
    }

    /**
     * Opens the catalog from the given furniture with the favorite label; the category argument is
     * not used here.
     */
    override fun addFavorite(view: Furniture, category: Int) {
        CatalogActivity.open(
            activity!!,
            CatalogItem.fromFurniture(
                view,
                getString(R.string.favorite)
            )
        )
    }

}
