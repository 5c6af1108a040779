/*
 * Wraps a two-argument action so it runs with a CatalogTopBarHolder and the fragment's controller,
 * read on each call. When the controller is null, the action is skipped entirely.
 */
package catalog.ui

import app.callbacks2.CatalogTabController
import com.talrerel.osmose.android.activities.fragments.catalog.MultiCatalogFragment
import kotlin.jvm.internal.Lambda

class ControllerUiAction(
    val fragment: MultiCatalogFragment,
    val action: kotlin.Function2<
        CatalogTopBarHolder,
        CatalogTabController,
        Unit,
    >,
) : Lambda<Unit>(1), Function1<CatalogTopBarHolder, Unit> {
    override operator fun invoke(view: CatalogTopBarHolder) {
        val controller = fragment.controller
        if (controller != null) {
            action(view, controller)
        }
    }
}
