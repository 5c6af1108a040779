/*
 * Keeps a sorted list of visible catalog tabs in step with three nullable item properties, and
 * notifies registered listeners when the tabs, the search query or the slide animation change.
 * Setting an item adds its tab and makes it current if no tab is current. Clearing an item removes
 * its tab, and if that tab was current, the first remaining tab becomes current. bindActivity
 * reads the display flags from resources and adds tabs for items that are already set.
 */
package app.callbacks2

import com.talrerel.osmose.android.activities.BaseActivity
import com.talrerel.osmose.android.runtimeObjects.navigation.catalog.CatalogItem
import com.talrerel.osmose.android.sofadreams.R
import catalog.CatalogTab
import app.home.contract.NavigationController
import app.home.contract.TabsContract
import app.home.contract.NavigationController as Navigator
import catalog.CatalogTabListener
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class CatalogTabController(navigationItem: Navigator.NavigationItem) : BaseNavigationFragment(navigationItem), TabsContract {
    /**
     * Every notification goes through this one set, so a listener added twice is still called once
     * per event.
     */
    val tabObservers = ObserverSet()

    override var searchQuery: String? = null
    set(query) {
        field = query
        tabObservers.observers.forEach {
            // The flag passed is true on bottom display, or on side display only while tabs are
            // visible.
            it.updateSearchQuery(query, (isSideDisplay && isTabsVisible) || isBottomDisplay)
        }
    }

    override var isBottomDisplay: Boolean = false
        private set
    override var isSideDisplay: Boolean = false
        private set
    override var isTabsVisible: Boolean = false
    private set

    /**
     * Each assignment runs CatalogVisibilityObserver, which resets tabAnimation and notifies
     * listeners only when the value differs.
     */
    var currentTab: CatalogTab? by CatalogVisibilityObserver(this)
    /**
     * Has no duplicates and is sorted by tabComparator, which for an enum is declaration order, so
     * firstOrNull gives the lowest ordinal.
     */
    val selectedTabs: MutableList<CatalogTab> = mutableListOf()
    val tabComparator: Comparator<CatalogTab> = naturalOrder()

    /**
     * catalogTabItem drives the CATALOG tab, collectionTabItem the COLLECTION tab and
     * bookmarksTabItem the BOOKMARKS tab.
     */
    var catalogTabItem by CollectionVisibilityObserver(this)
    var collectionTabItem by BookmarksVisibilityObserver(this)
    var bookmarksTabItem by TabAnimationObserver(this)

    var tabAnimation: Pair<Int, Int> = Pair(R.anim.slide_in_right_fast, R.anim.slide_out_right_fast)

    private fun addTab(tab: CatalogTab) {
        // Repeated adds are ignored, so bindActivity can re-add tabs the property observers
        // already added without notifying again.
        if (!selectedTabs.contains(tab)) {
            selectedTabs.add(tab)
            selectedTabs.sortWith(tabComparator)
            tabObservers.observers.forEach {
                it.onTabsChanged(added = tab)
            }
        }
    }

    /**
     * Until this runs all three display flags are false, so earlier searchQuery notifications pass
     * false.
     */
    override fun bindActivity(activity: BaseActivity) {
        this.activity = activity
        isBottomDisplay = activity.resources.getBoolean(R.bool.configurator_catalog_bottom_display)
        // isBottomUiEnabled true with the resource false gives side display and visible tabs.
        isSideDisplay = isBottomUiEnabled && !isBottomDisplay
        isTabsVisible = isBottomUiEnabled || isBottomDisplay
        activity.resources.getDimensionPixelOffset(R.dimen.navigation_back_button_size)
        if (catalogTabItem != null) addTab(CatalogTab.CATALOG)
        if (bookmarksTabItem != null) addTab(CatalogTab.BOOKMARKS)
        if (collectionTabItem != null) addTab(CatalogTab.COLLECTION)
    }

    /**
     * If the tab was absent, nothing changes and no listener is called.
     */
    private fun removeTab(tab: CatalogTab) {
        if (selectedTabs.remove(tab)) {
            if (currentTab == tab) {
                // Runs before the removal is announced, so listeners hear the animation change
                // first; with no tabs left, currentTab becomes null.
                currentTab = selectedTabs.firstOrNull()
            }
            tabObservers.observers.forEach { it.onTabsChanged(removed = tab) }
        }
    }

    class ObserverSet {
        val observers: MutableSet<CatalogTabListener> = mutableSetOf()
    }

    private class CollectionVisibilityObserver(
        private val controller: CatalogTabController
    ) : ObservableProperty<CatalogItem?>(initialValue = null) {
        override fun afterChange(
            property: KProperty<*>,
            oldValue: CatalogItem?,
            newValue: CatalogItem?
        ) {
            // Clearing the item removes the tab, and a new item adds it if missing.
            val tab = CatalogTab.CATALOG
            val contains = controller.selectedTabs.contains(tab)
            if (newValue == null && contains) controller.removeTab(tab)
            else if (newValue != null && !contains) controller.addTab(tab)
            // Runs even when the tab was already listed, so any non-null item fills an empty
            // current slot.
            if (controller.currentTab == null && newValue != null) controller.currentTab = tab
        }
    }
    private class BookmarksVisibilityObserver(
        private val controller: CatalogTabController
    ) : ObservableProperty<CatalogItem?>(initialValue = null) {
        override fun afterChange(
            property: KProperty<*>,
            oldValue: CatalogItem?,
            newValue: CatalogItem?
        ) {
            // Same steps for the COLLECTION tab.
            val tab = CatalogTab.COLLECTION
            val contains = controller.selectedTabs.contains(tab)
            if (newValue == null && contains) controller.removeTab(tab)
            else if (newValue != null && !contains) controller.addTab(tab)
            if (controller.currentTab == null && newValue != null) controller.currentTab = tab
        }
    }
    private class TabAnimationObserver(
        private val controller: CatalogTabController
    ) : ObservableProperty<CatalogItem?>(initialValue = null) {
        override fun afterChange(
            property: KProperty<*>,
            oldValue: CatalogItem?,
            newValue: CatalogItem?
        ) {
            // Same steps for the BOOKMARKS tab.
            val tab = CatalogTab.BOOKMARKS
            val contains = controller.selectedTabs.contains(tab)
            if (newValue == null && contains) controller.removeTab(tab)
            else if (newValue != null && !contains) controller.addTab(tab)
            if (controller.currentTab == null && newValue != null) controller.currentTab = tab
        }
    }
    private class CatalogVisibilityObserver(private val controller: CatalogTabController) : ObservableProperty<CatalogTab?>(initialValue = null) {
        override fun afterChange(
            property: KProperty<*>,
            oldValue: CatalogTab?,
            newValue: CatalogTab?
        ) {
            // Null counts as ordinal 0, so moving from ordinal 2 to 0 gives the right-slide pair,
            // and from null to ordinal 1 gives the left-slide pair.
            if (oldValue != newValue)
                controller.apply {
                    // Slide direction follows the order of the tabs
                    tabAnimation = if ((newValue?.ordinal ?: 0) > (oldValue?.ordinal ?: 0))
                        Pair(R.anim.slide_in_left_fast, R.anim.slide_out_left_fast) else Pair(R.anim.slide_in_right_fast, R.anim.slide_out_right_fast)
                    // Listeners are told only after tabAnimation holds the new pair.
                    tabObservers.observers.map { it.onTabAnimationChanged() }
                }
        }

    }
}
