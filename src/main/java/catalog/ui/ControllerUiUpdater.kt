/*
 * Rebuilds the catalog panel for the controller's current tab. It builds a configured
 * CatalogFragment for CATALOG, COLLECTION or BOOKMARKS, and none for any other tab. It then hands
 * the result to a ChildFragmentUpdater run inside the host's child transaction, and updates the
 * tab buttons' activated state. The navigation item given to each new fragment is derived from the
 * host's target controller.
 */
package catalog.ui

import app.callbacks2.CatalogTabController
import catalog.CatalogTab
import app.home.contract.NavigationController.NavigationItem
import com.talrerel.osmose.android.activities.fragments.catalog.CatalogFragment
import com.talrerel.osmose.android.activities.fragments.catalog.MultiCatalogFragment
import com.talrerel.osmose.android.sofadreams.R
import kotlin.jvm.internal.Lambda

class ControllerUiUpdater(
    val fragment: MultiCatalogFragment,
    val animated: Boolean,
) : Lambda<Unit>(2), Function2<
    CatalogTopBarHolder,
    CatalogTabController,
    Unit,
    > {
    override operator fun invoke(view: CatalogTopBarHolder, controller: CatalogTabController) {
        val newFragment = when (controller.currentTab) {
            CatalogTab.CATALOG -> {
                val controllerTag = fragment.requireTargetController()
                val isDatasheet = controllerTag == NavigationItem.MULTI_CATALOG_DATASHEET_IN_VISUALIZATION
                val navigationItem = when (isDatasheet) {
                    true -> NavigationItem.CATALOG_DATASHEET_IN_VISUALIZATION
                    else -> NavigationItem.CATALOG_IN_VISUALIZATION
                }
                // Keeps the tab unreset only when the host was full width and the resource flag is
                // true. For example, fullWidth true with the flag true gives false; any other
                // combination gives true.
                val resetCatalogTab =
                    !fragment.fullWidth || !view.resources.getBoolean(R.bool.configurator_catalog_reset_catalog_tab_on_open)
                // Cleared after being read, so a later CATALOG build resets unless fullWidth is
                // set true again first.
                fragment.fullWidth = false
                // Requires catalogTabItem to be non-null, since !! throws otherwise; the
                // collection and bookmarks branches likewise need their items.
                CatalogFragment.newInstance(
                    0,
                    navigationItem,
                    resetCatalogTab,
                    controller.catalogTabItem!!,
                )
            }
            CatalogTab.COLLECTION -> {
                // Only these two host items are accepted; any other throws
                // IllegalArgumentException before the transaction is requested.
                val controllerTag = when (fragment.requireTargetController()) {
                    NavigationItem.MULTI_CATALOG_IN_VISUALIZATION -> NavigationItem.COLLECTION_IN_VISUALIZATION
                    NavigationItem.MULTI_CATALOG_REPLACEMENT_IN_VISUALIZATION -> NavigationItem.CATALOG_REPLACEMENT_IN_VISUALIZATION
                    else -> throw IllegalArgumentException("Unsupported controller ${fragment.requireTargetController()}")
                }
                CatalogFragment.newInstance(0, controllerTag, false, controller.collectionTabItem!!)
            }
            CatalogTab.BOOKMARKS -> {
                CatalogFragment.newInstance(
                    0,
                    NavigationItem.BOOKMARKS_IN_VISUALIZATION,
                    true,
                    controller.bookmarksTabItem!!,
                )
            }
            else -> {
                null
            }
        }
        fragment.childFragmentTransaction(
            ChildFragmentUpdater(
                animated,
                controller,
                newFragment,
                fragment,
                view,
            ),
        )
        // Activates the button whose tab equals currentTab and deactivates every other one.
        view.buttonsByTab.forEach { (tab, button) ->
            button.isActivated = tab == controller.currentTab
        }
    }
}
