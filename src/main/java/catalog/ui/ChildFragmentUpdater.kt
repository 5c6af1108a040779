/*
 * Fragment-transaction callback that swaps the catalog container's child fragment. It optionally
 * applies the controller's tab animations, then puts the new fragment in the container. When no
 * new fragment is given, it removes whatever fragment currently fills the container.
 */
package catalog.ui

import androidx.fragment.app.FragmentTransaction
import app.callbacks2.CatalogTabController
import com.talrerel.osmose.android.activities.fragments.catalog.CatalogFragment
import com.talrerel.osmose.android.activities.fragments.catalog.MultiCatalogFragment
import kotlin.jvm.internal.Lambda

class ChildFragmentUpdater(
    val animated: Boolean,
    val controller: CatalogTabController,
    val newFragment: CatalogFragment?,

    val multiCatalog: MultiCatalogFragment,
    val view: CatalogTopBarHolder,

) : Lambda<Unit>(1), Function1<FragmentTransaction, Unit> {
    override operator fun invoke(fragmentTransaction: FragmentTransaction) {
        if (animated) {
            // Set before replace or remove so that those later operations pick up the animations.
            fragmentTransaction.setCustomAnimations(
                controller.tabAnimation.first,
                controller.tabAnimation.second,
            )
        }
        // A null newFragment means the tab has no content, so the container is emptied rather than
        // replaced. If the container is already empty, the transaction gets no operation.
        if (newFragment == null) {
            val oldFragmentTag = multiCatalog.childFragmentManager
                .findFragmentById(view.catalogContainer.id)
            if (oldFragmentTag != null) {
                fragmentTransaction.remove(oldFragmentTag)
            }
        } else {
            fragmentTransaction.replace(view.catalogContainer.id, newFragment)
        }
    }
}
