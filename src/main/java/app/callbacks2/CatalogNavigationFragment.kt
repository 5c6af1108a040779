package app.callbacks2

import android.os.Bundle
import androidx.fragment.app.FragmentManager
import controllers.CatalogController
import controllers.CatalogData
import controllers.CatalogNavigation
import app.home.contract.NavigationController.NavigationItem
import app.resources.getString
import com.talrerel.osmose.android.activities.CatalogActivity
import com.talrerel.osmose.android.activities.fragments.BaseFragment.OpeningMode as FragmentOpeningMode
import com.talrerel.osmose.android.activities.fragments.HolderFragment
import com.talrerel.osmose.android.interfaces.controllers.catalog.CatalogCallbacks
import com.talrerel.osmose.android.interfaces.controllers.catalog.CatalogSearchListener
import com.talrerel.osmose.android.interfaces.controllers.catalog.ItemConsumer
import com.talrerel.osmose.android.interfaces.controllers.catalog.ItemListView
import com.talrerel.osmose.android.interfaces.controllers.catalog.MultiSelectionController
import com.talrerel.osmose.android.runtimeObjects.navigation.catalog.CatalogItem
import com.talrerel.osmose.android.sofadreams.R
import com.talrerel.osmose.android.util.AnimationKind
import com.talrerel.osmose.core.model.objects.server.Furniture
import listeners.ParametricListener

/**
 * Catalog navigation controller.
 */
class CatalogNavigationFragment(
    keyPrefix: NavigationItem
) : BaseNavigationFragment(keyPrefix), CatalogController {

    private val data = CatalogData().also { it.holder = CatalogData.Holder(::show) }

    /** The parametric entry's steps report here; their ends come back to this controller. */
    override val parametricListener: ParametricListener = ParametricItemActions().also { it.presenter = ParametricPresenter(this) }
    private val listeners = LinkedHashSet<Any>()
    private val activeSearches = HashSet<CatalogController.Action>()

    /** The catalogue fragment's container of child screens, as attached by [attachContainer]. */
    private var containerId = 0
    private var containerFragmentManager: FragmentManager? = null

    /**
     * Skips saving when not ready, so a later restore finds no keys and keeps the current state.
     */
    override fun onSaveState(bundle: Bundle) {
        if (!ready) {
            return
        }
        super.onSaveState(bundle)
        data.navigation?.let { bundle.putSerializable(prefixedKey(NAVIGATION_KEY), ArrayList(it.items)) }
    }

    @Suppress("UNCHECKED_CAST")
    override fun onRestoreState(savedInstanceState: Bundle?) {
        super.onRestoreState(savedInstanceState)
        val items = savedInstanceState?.getSerializable(prefixedKey(NAVIGATION_KEY)) as ArrayList<CatalogItem>?
        if (items != null) data.navigation = CatalogNavigation(items)
    }

    override fun data(): CatalogData = data

    override fun canGoBack(): Boolean = data.navigation?.isAtRoot() == false

    /** Beside the 3D visualization for the *_IN_VISUALIZATION items, a screen of its own otherwise. */
    override fun displayMode(): CatalogController.Presentation =
        if (keyPrefix.name.endsWith("_IN_VISUALIZATION")) CatalogController.Presentation.VISUALIZATION
        else CatalogController.Presentation.FULLSCREEN

    override fun attachContainer(containerId: Int, displayMode: HolderFragment.DisplayMode, fragmentManager: FragmentManager) {
        this.containerId = containerId
        containerFragmentManager = fragmentManager
    }

    /** Restores the saved navigation, if any, and shows its current screen to the listeners again. */
    override fun restoreState(savedInstanceState: Bundle?) {
        onRestoreState(savedInstanceState)
        data.navigation?.current()?.let { notifyItemShown(it, AnimationKind.ALPHA_IN) }
    }

    /** Tells the search listeners the first time the search opens for [action]. */
    override fun activateSearch(action: CatalogController.Action, showResults: Boolean) {
        if (activeSearches.add(action)) {
            listeners.filterIsInstance<CatalogSearchListener>().forEach { it.openSearch() }
        }
        if (showResults) showSearchResults()
    }

    override fun deactivateSearch(action: CatalogController.Action) {
        activeSearches.remove(action)
    }

    /**
     * Shows the search results, in the catalogue of the current screen; when they are already
     * shown, their list is made again for the new search and the display refreshed.
     */
    override fun showSearchResults() {
        val current = data.navigation?.current()
        if (current?.contentType == CatalogItem.ItemType.SEARCH_RESULTS) {
            showInContainer(current)
            listeners.filterIsInstance<CatalogCallbacks>().forEach { it.onDisplayChanged(false) }
            return
        }
        show(CatalogItem(CatalogItem.ItemType.SEARCH_RESULTS, catalog = current?.catalog))
    }

    override fun openItem(item: CatalogItem) = show(item)

    override fun showItemDetails(item: CatalogItem) =
        show(item.copy(contentType = CatalogItem.ItemType.ALL_CHILDREN, kind = null))

    /** Shows the screen before the current one again; false at the root, where there is none. */
    fun back(): Boolean {
        val navigation = data.navigation
        if (navigation == null || navigation.isAtRoot()) return false
        notifyItemShown(navigation.pop()!!, AnimationKind.ALPHA_IN)
        return true
    }

    /** The catalogue screens of this controller add to no multi-selection: that is the visualization's. */
    override fun multiSelectionController(): MultiSelectionController? = null

    override fun addListener(listener: Any) {
        listeners.add(listener)
    }

    override fun removeListener(listener: Any) {
        listeners.remove(listener)
    }

    /** Shows [item] as the next screen of the navigation (its first one when there is none). */
    private fun show(item: CatalogItem) {
        val navigation = data.navigation
        if (navigation == null) data.navigation = CatalogNavigation(listOf(item)) else navigation.push(item)
        notifyItemShown(item, AnimationKind.ALPHA_IN)
    }

    /** Puts the child screen of [item] in the attached container, when one is attached and still live. */
    private fun showInContainer(item: CatalogItem) {
        val fragmentManager = containerFragmentManager ?: return
        if (containerId == 0 || fragmentManager.isStateSaved || fragmentManager.isDestroyed) return
        fragmentManager.beginTransaction()
            .replace(containerId, CatalogActivity.fragmentFor(item))
            .commit()
    }

    /** Shows the child screen of [item] and tells the listeners that it is the screen shown now. */
    @Suppress("UNCHECKED_CAST")
    private fun notifyItemShown(item: CatalogItem, animation: AnimationKind) {
        showInContainer(item)
        listeners.toList().forEach { listener ->
            if (listener is ItemListView) listener.onItemSelected(item, animation)
            if (listener is ItemConsumer<*>) (listener as ItemConsumer<CatalogItem>).onCurrentItemChanged(item)
            if (listener is CatalogCallbacks) listener.onDisplayChanged(true)
        }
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

    companion object {
        private const val NAVIGATION_KEY = "CATALOG_NAVIGATION"
    }
}
