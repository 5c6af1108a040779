/*
 * Runs the wrapped action with the given top-bar holder and the fragment's controller, looked up
 * afresh on each call. A null controller turns the call into a no-op.
 */
package catalog.ui

import app.callbacks2.CatalogTabController
import com.talrerel.osmose.android.activities.fragments.catalog.MultiCatalogFragment
import kotlin.jvm.internal.Lambda

class ControllerViewAction(
    val fragment: MultiCatalogFragment,
    val action: kotlin.Function2<
        CatalogTopBarHolder,
        CatalogTabController,
        Unit,
    >,
) : Lambda<Unit>(1), Function1<CatalogTopBarHolder, Unit> {

    override fun invoke(cell: CatalogTopBarHolder) {
        val controller =
            fragment.controller
        if (controller != null) {
            this.action(cell, controller)
        }
    }
}
