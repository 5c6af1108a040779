package views

import app.callbacks2.CatalogTabController
import catalog.ui.CatalogTopBarHolder
import com.talrerel.osmose.android.activities.fragments.catalog.MultiCatalogFragment

/** Shows or hides the loading indicator of the multi-catalogue screen's top bar. */
class LoadingAction(
    val fragment: MultiCatalogFragment,
    val loading: Boolean,
) : (CatalogTopBarHolder, CatalogTabController) -> Unit {
    override fun invoke(view: CatalogTopBarHolder, controller: CatalogTabController) {
        view.topBar.setLoading(loading)
    }
}
