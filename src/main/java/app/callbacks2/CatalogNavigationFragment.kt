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
import com.talrerel.osmose.android.util.AnimationMode
import com.talrerel.osmose.core.model.objects.runtime.search.generic.furnitures.FurnitureSearch
import com.talrerel.osmose.core.model.objects.server.Furniture
import listeners.ParametricListener

/**
 * Catalog navigation controller.
 */
class CatalogNavigationFragment(
    keyPrefix: NavigationItem
) : BaseNavigationFragment(keyPrefix), CatalogController {

    private val data = CatalogData().also {
        it.holder = CatalogData.Holder(::show)
        it.navigator = Navigator()
        it.guidanceHolder = BackStep()
    }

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

    /** Tells the search listeners the first time the search opens for [action]; the fields holding values apply again. */
    override fun activateSearch(action: CatalogController.Action, showResults: Boolean) {
        if (activeSearches.add(action)) {
            (data.search() as FurnitureSearch).run { addAll(ArrayList(allFields())) }
            listeners.filterIsInstance<CatalogSearchListener>().forEach { it.openSearch() }
            showButtons()
        }
        if (showResults) showSearchResults()
    }

    /**
     * Closes the search for [action]: its fields no longer apply (SearchActivationCheck lets the next
     * back go on) but keep their values, which the search results still list and an opening applies again.
     */
    override fun deactivateSearch(action: CatalogController.Action) {
        if (activeSearches.remove(action)) {
            data.search()?.run { activatedGenericFields().clear(); activatedPredefinedFields().clear() }
            showButtons()
        }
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

    /** Shows [item] as the next screen; the screen shown now, opened again (the bar's search button), opens its search. */
    override fun openItem(item: CatalogItem) =
        if (item == data.navigation?.current()) activateSearch(CatalogController.Action.SEARCH, false) else show(item)

    override fun showItemDetails(item: CatalogItem) =
        show(item.copy(contentType = CatalogItem.ItemType.ALL_CHILDREN, kind = null))

    /** Shows the screen before the current one again; false at the root, where there is none. */
    fun back(): Boolean {
        val navigation = data.navigation
        if (navigation == null || navigation.isAtRoot()) return false
        notifyItemShown(navigation.pop()!!, AnimationKind.ALPHA_IN)
        return true
    }

    /** Ends the navigation and leaves the catalogue's activity. */
    override fun close() {
        data.navigation = null
        activity?.finish()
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

    /** Puts the child screen of [item], served by this controller, in the attached container, when one is attached and still live. */
    private fun showInContainer(item: CatalogItem) {
        val fragmentManager = containerFragmentManager ?: return
        if (containerId == 0 || fragmentManager.isStateSaved || fragmentManager.isDestroyed) return
        fragmentManager.beginTransaction()
            .replace(containerId, CatalogActivity.fragmentFor(item, keyPrefix))
            .commit()
    }

    /** Shows the child screen of [item] and tells the listeners that it is the screen shown now. */
    @Suppress("UNCHECKED_CAST")
    private fun notifyItemShown(item: CatalogItem, animation: AnimationKind) {
        showInContainer(item)
        updateButtons()
        listeners.toList().forEach { listener ->
            if (listener is ItemListView) listener.onItemSelected(item, animation)
            if (listener is ItemConsumer<*>) (listener as ItemConsumer<CatalogItem>).onCurrentItemChanged(item)
            if (listener is CatalogCallbacks) listener.onDisplayChanged(true)
        }
    }

    /**
     * The bar's buttons for the screen shown: back and search always, see all past the first screen,
     * search selected while the search is open.
     */
    private fun updateButtons() {
        val states = data.buttonStates
        states.setVisible(CatalogController.Button.BACK, true)
        states.setVisible(CatalogController.Button.SEARCH, true)
        states.setVisible(CatalogController.Button.SEE_ALL, data.navigation?.let { it.current() != it.items.firstOrNull() } == true)
        states.setSelected(CatalogController.Button.SEARCH, CatalogController.Action.SEARCH in activeSearches)
    }

    /** Tells the listeners the screen shown again, so that its buttons follow the search opened or closed. */
    @Suppress("UNCHECKED_CAST")
    private fun showButtons() {
        val current = data.navigation?.current() ?: return
        updateButtons()
        listeners.toList().forEach { if (it is ItemConsumer<*>) (it as ItemConsumer<CatalogItem>).onCurrentItemChanged(current) }
    }

    /** The navigator of [data]: a new screen with base items starts its navigation over from them. */
    private inner class Navigator : CatalogData.Navigator {
        override fun shouldReset(hasBaseItems: Boolean): Boolean = hasBaseItems

        /** Screens change without animation here, whatever [mode]. */
        override fun setStack(items: List<CatalogItem>, mode: AnimationMode) {
            data.navigation = CatalogNavigation(items)
            data.navigation?.current()?.let { notifyItemShown(it, AnimationKind.ALPHA_IN) }
        }

        override fun show(item: CatalogItem, mode: AnimationMode) = this@CatalogNavigationFragment.show(item)
    }

    /** The way back of [data]: the screen before the current one, and [back] to it. */
    private inner class BackStep : CatalogData.Guidance {
        override val item: CatalogItem?
            get() = data.navigation?.items?.let { it.getOrNull(it.size - 2) }

        override fun get(): Boolean = back()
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
