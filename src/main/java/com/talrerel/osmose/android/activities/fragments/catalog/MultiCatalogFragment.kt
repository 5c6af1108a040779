package com.talrerel.osmose.android.activities.fragments.catalog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentTransaction
import catalog.CatalogTab
import catalog.CatalogTabListener
import com.talrerel.osmose.android.activities.fragments.BaseFragment
import com.talrerel.osmose.android.runtimeObjects.navigation.catalog.CatalogItem
import com.talrerel.osmose.android.sofadreams.R
import app.callbacks2.ClickListener
import app.callbacks2.CatalogTabController as MultiCatalogControllerImpl
import app.home.contract.NavigationController
import holders.ViewHolderBase
import catalog.ui.CatalogTopBarHolder
import catalog.ui.ControllerUiAction
import catalog.ui.ControllerUiUpdater
import catalog.ui.ControllerViewAction
import views.LoadingAction

/**
 * Fragment showing the catalog, collection and bookmarks tabs of one multi-catalog controller, and
 * following its tab changes as a listener.
 */
class MultiCatalogFragment : BaseFragment(), CatalogTabListener {
    /**
     * Set in onAttach and cleared in onDetach; null while detached, so every access goes through a
     * null check or controllerOp.
     */
    internal var controller: MultiCatalogControllerImpl? = null

    internal var fullWidth: Boolean = true

    companion object Factory {
        private const val CATALOG_ITEM_KEY = "CATALOG_ITEM_KEY"
        private const val COLLECTION_ITEM_KEY = "COLLECTION_ITEM_KEY"
        private const val BOOKMARKS_ITEM_KEY = "BOOKMARKS_ITEM_KEY"

        /**
         * Creates a new multi-catalog fragment.
         *
         * @param targetController the controller from which it is opened
         * @return a new multi-catalog fragment
         */
        fun create(
            targetController: NavigationController.NavigationItem,
            catalogItem: CatalogItem? = null,
            collectionItem: CatalogItem? = null,
            bookmarksItem: CatalogItem? = null
        ): MultiCatalogFragment =
            MultiCatalogFragment().apply {
                // Only non-null items are stored, so onAttach reads back null for any tab item
                // that was not passed.
                arguments = Bundle().also {
                    BaseFragment.putArguments(
                        it,
                        if (targetController.isInDrawer) BaseFragment.OpeningMode.DRAWER else BaseFragment.OpeningMode.NORMAL,
                        targetController
                    )
                    catalogItem?.also { item ->
                        it.putSerializable(CATALOG_ITEM_KEY, item)
                    }
                    collectionItem?.also { item ->
                        it.putSerializable(COLLECTION_ITEM_KEY, item)
                    }
                    bookmarksItem?.also { item ->
                        it.putSerializable(BOOKMARKS_ITEM_KEY, item)
                    }
                }
            }

        /** Runs op on fragment's controller, if one is attached (for its tab buttons' click listener). */
        @JvmStatic
        fun invokeOnController(fragment: MultiCatalogFragment, op: MultiCatalogControllerImpl.() -> Unit) =
            fragment.controllerOp(op)
    }

    /** Runs the operation on the controller, if one is attached */
    internal fun controllerOp(op: MultiCatalogControllerImpl.() -> Unit) {
        controller?.op()
    }

    /**
     * Goes through the UI-thread path because callers such as showLoading may not run on the main
     * thread.
     */
    internal fun setLoading(loading: Boolean) {
        withViewOnUiThread(ControllerUiAction(this, LoadingAction(this, loading)))
    }

    internal fun requireTargetController() = navigationItem!!

    /** Runs [action] on a new transaction of the child fragments, then commits it. */
    internal fun childFragmentTransaction(action: (FragmentTransaction) -> Unit) {
        childFragmentManager.beginTransaction().also(action).commit()
    }

    /** Creates the view holder of the fragment */
    override fun createViewHolder(root: View): ViewHolderBase =
        CatalogTopBarHolder(root, controller?.bottomDisplay ?: false)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root =
            inflater.inflate(R.layout.fragment_multi_catalog, container, false)
        // Must run before withView, which works on the view holder that the layout setup creates.
        setUpView(root, savedInstanceState)
        /* Size the root view and set up the tab buttons */
        withView(ControllerViewAction(this) { holder: CatalogTopBarHolder, controller: MultiCatalogControllerImpl ->
            root.layoutParams.width =
                if (controller.tabsVisible) ViewGroup.LayoutParams.MATCH_PARENT else holder.resources.getDimensionPixelOffset(
                    R.dimen.visualization_catalog_width
                )
            // Height fills the parent only for a side display; otherwise it wraps the content.
            root.layoutParams.height =
                if (!controller.sideDisplay) ViewGroup.LayoutParams.WRAP_CONTENT else ViewGroup.LayoutParams.MATCH_PARENT
            /* Tab buttons */
            holder.buttonsByTab.forEach { (tab, button) -> button.setOnClickListener(ClickListener(this, tab)) }
            /* Show the button of every selected tab */
            controller.selectedTabs.forEach { tab -> onTabChanged(tab) }
            /* Show the current tab's catalogue */
            ControllerUiUpdater(this, false)(holder, controller)
            /* Disable loading */
            setLoading(false)
            /* Reapply the search query */
            controller.applySearchQuery(controller.searchQuery)
        })
        return root
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws if no controller provider or target controller is set, or if the found controller
        // is not a MultiCatalogControllerImpl.
        controller = controllerProvider!!.getController(navigationItem!!) as MultiCatalogControllerImpl
        controller?.run {
            /* Observe tab changes */
            tabObservers.observers.add(this@MultiCatalogFragment)

            val arguments = this@MultiCatalogFragment.arguments

            /* Whether the current tab should be reset */
            val reset =
                currentTab == null || this@MultiCatalogFragment.resources.getBoolean(R.bool.configurator_catalog_reset_tab_on_open)

            /* Set the tab items passed as arguments */
            if (arguments != null) {
                // Overwrites all three items, so a tab item missing from the arguments clears the
                // previous value to null.
                catalogTabItem = arguments.getSerializable(CATALOG_ITEM_KEY) as CatalogItem?
                collectionTabItem = arguments.getSerializable(COLLECTION_ITEM_KEY) as CatalogItem?
                bookmarksTabItem = arguments.getSerializable(BOOKMARKS_ITEM_KEY) as CatalogItem?
            }

            /* Select the first tab that has an item */
            if (reset)
                // Collection wins over catalog, and catalog over bookmarks; with no items at all,
                // the current tab becomes null.
                currentTab =
                    when {
                        collectionTabItem != null -> CatalogTab.COLLECTION
                        catalogTabItem != null -> CatalogTab.CATALOG
                        bookmarksTabItem != null -> CatalogTab.BOOKMARKS
                        else -> null
                    }
        }
    }

    override fun onDetach() {
        controller?.run {
            // Undoes the registration from onAttach before the controller reference is dropped.
            tabObservers.observers.remove(this@MultiCatalogFragment)
        }
        controller = null
        super.onDetach()
    }

    override fun applySearchState(query: String?, searching: Boolean) {
        withViewOnUiThread<CatalogTopBarHolder> { val holder = this
            holder.topBar.setSearching(searching, false)
            holder.topBar.setQuery(query, false)
        }
    }

    /**
     * Restores the button of the tab being left and hides the button of the tab being entered,
     * since the current tab needs no button.
     */
    override fun onTabChanged(oldTab: CatalogTab?, newTab: CatalogTab?) {
        withViewOnUiThread(ControllerUiAction(this) { holder: CatalogTopBarHolder, controller: MultiCatalogControllerImpl ->
            /* Show old tab's button */
            if (oldTab != null) holder.buttonsByTab[oldTab]?.visibility = View.VISIBLE
            /* Hide new tab's button */
            if (newTab != null) holder.buttonsByTab[newTab]?.visibility = View.GONE
            /* Spread the buttons over the selected tabs */
            val selectedTabs = controller.selectedTabs.size
            // One weight unit per selected tab; for example, three selected tabs give a weight sum
            // of 3.
            holder.catalogButtons.weightSum = selectedTabs.toFloat()
            /* Hide buttons if selectedTabs size lower than two */
            holder.buttonsContainer.visibility = if (selectedTabs > 1) View.VISIBLE else View.GONE
        })
    }

    override fun showLoading() {
        setLoading(true)
    }

    /** The current tab changed: its catalogue takes the place of the other's. */
    override fun onTabAnimationChanged() {
        withViewOnUiThread(ControllerUiAction(this, ControllerUiUpdater(this, true)))
    }
}
