/*
 * Drives an item chooser whose state lives in a lazily built navigation state. The state holds a
 * container id, a guidance holder, a search and button states. showFragment opens the navigation
 * or re-attaches the guidance's fragments to the host's fragment manager. Selections go through
 * selectItem and notifySelection, which reach the registered list views and button consumers.
 * Saved state adds the search fields and container id to the base class's entries. Subclasses
 * supply the state, the reset and the selection hooks.
 */
package app.callbacks2

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentManager
import app.download.DisposableRegistry
import guidance.GuidanceHolder as Guidance
import app.home.contract.ChooserStatus
import app.home.contract.ChooserStatus.Data as NavigationState
import app.home.contract.ItemConsumer
import app.home.contract.ItemListView
import app.home.contract.NavigationController.NavigationItem
import com.talrerel.osmose.android.activities.fragments.BaseFragment.OpeningMode as FragmentOpeningMode
import com.talrerel.osmose.android.sofadreams.R
import com.talrerel.osmose.android.util.AnimationKind
import com.talrerel.osmose.android.util.AnimationMode as TransitionMode
import com.talrerel.osmose.core.model.objects.runtime.search.generic.Search

/**
 * Base navigation fragment.
 */
abstract class ItemNavigationFragment<ITEM : Guidance.Item, BUTTON : Enum<*>, SEARCH : Search<*>>(
    keyPrefix: NavigationItem
) : BaseNavigationFragment(keyPrefix), ChooserStatus<ITEM, BUTTON>, Guidance.Listener {

    /** The running loads, one a key; a new load of a key disposes the previous one. */
    protected val operations = DisposableRegistry()

    /** Whether the fragment showing this navigation has its view up; set false until it is shown. */
    @JvmField var isViewDisplayed = false
    /**
     * This is kept from the last non-null argument of showFragment; getFragmentManager hides it
     * once its state is saved.
     */
    private var fragmentManager: FragmentManager? = null
    private val itemSets = ItemSets()
    private val recycledViews = hashSetOf<View>()
    //region ChooserStatus observers

    /**
     * Manage fragment lifecycle.
     */
    override fun showFragment(containerId: Int, openingMode: FragmentOpeningMode,
                                      fragmentManager: FragmentManager?) {
        // A null manager keeps the previously stored one.
        if (fragmentManager != null) {
            this.fragmentManager = fragmentManager
        }
        // The navigation is reopened when the controller is not ready, when the target container
        // differs, or when the opening mode is a different instance. Only the first of these cases
        // goes on to rebind fragments.
        if (ready) {
            if (navigationState.containerId != containerId) {
                // Different target container
                openNavigation(containerId, openingMode)
                return
            } else {
                // Same container but different navigation order disposition.
                if (this.openingMode !== openingMode) {
                    openNavigation(containerId, openingMode)
                    return
                }
            }
        } else {
            openNavigation(containerId, openingMode)
        }
        // Bind fragments
        if (getFragmentManager() != null) {
            navigationState.guidance?.let { guidance ->
                if (guidance.active) {
                    // The guidance's host must provide a fragment manager at this point, or an
                    // IllegalStateException is thrown.
                    val fm = guidance.host.getFragmentManager()
                    if (fm == null)
                        throw IllegalStateException("No fragment manager provider is present !")
                    // The tag-to-fragment map is rebuilt from the fragments the manager still
                    // holds for each guidance item.
                    guidance.fragmentsByTag.clear()
                    guidance.items.forEach { item ->
                        val tag = guidance.tagFor(item)
                        val rebound = fm.findFragmentByTag(tag)
                        if (rebound != null) {
                            guidance.fragmentsByTag[tag] = rebound
                        }
                    }
                    // If the current item's fragment was not found, the item is removed from the
                    // items and displayed again with no transition.
                    if (guidance.navigation.hasNavigation()) {
                        guidance.currentItem()?.let { current ->
                            val tag = guidance.tagFor(current)
                            if (!guidance.fragmentsByTag.containsKey(tag)) {
                                guidance.items.remove(current)
                                guidance.display(current, TransitionMode.INSTANT)
                            }
                        }
                    }
                }
            }
        }
    }

    override fun getFragmentManager(): FragmentManager? {
        // Once the manager has saved its state this returns null, so showFragment skips rebinding
        // rather than touching the manager.
        return fragmentManager?.takeUnless { it.isStateSaved }
    }

    abstract fun saveState(bundle: Bundle)

    abstract fun restoreState(state: Bundle)

    abstract fun onSelectionChanged(item: ITEM)

    override fun onSaveState(instanceState: Bundle) {
        // Nothing is written while not ready, so a restore then finds no keys of this controller.
        if (!ready) {
            return
        }
        super.onSaveState(instanceState)
        saveState(instanceState)
        // The navigation state's search must be non-null here.
        instanceState.putSerializable(
            prefixedKey(BASE_NAVIGATION_SEARCH_STATE),
            navigationState.search()!!.allFields()
        )
        instanceState.putInt(
            prefixedKey(BASE_NAVIGATION_CONTROLLER_CONTAINER_KEY),
            navigationState.containerId
        )
    }

    override fun onRestoreState(savedInstanceState: Bundle?) {
        super.onRestoreState(savedInstanceState)
        // super has already restored readiness, so the subclass state and search are restored only
        // if the controller was saved as ready.
        if (ready && savedInstanceState != null) {
            restoreState(savedInstanceState)
            navigationState.search()!!.addAll(
                savedInstanceState.getSerializable(
                    prefixedKey(BASE_NAVIGATION_SEARCH_STATE)
                ) as MutableCollection<out Nothing>
            )
            // A missing key gives -1. Any value of 0 or less sets the container to 0 and clears
            // readiness; a positive id resets the navigation and stays ready.
            navigationState.containerId = savedInstanceState.getInt(
                prefixedKey(BASE_NAVIGATION_CONTROLLER_CONTAINER_KEY), -1
            )
            if (navigationState.containerId > 0) {
                resetNavigation()
                ready = true
            } else {
                navigationState.containerId = 0
                ready = false
            }
        }
    }

    override fun setButtonForcedState(button: Enum<*>, state: Boolean) {
        // After the forced state changes, the current item is notified again so the button
        // consumers take the new state.
        navigationState.buttonStates.buttonsForcedStates[button] = state
        navigationState.guidance?.currentItem()?.also {
            notifySelection(it)
        }
    }

    override fun removeButtonForcedState(button: Enum<*>) {
        navigationState.buttonStates.buttonsForcedStates.remove(button)
        navigationState.guidance?.currentItem()?.also {
            notifySelection(it)
        }
    }

    override fun addItem(item: Any?) {
        // An item may implement both interfaces and then joins both sets; removeItem removes it
        // from both.
        if (item is ItemConsumer<*>) {
            @Suppress("UNCHECKED_CAST")
            itemSets.buttons.add(item as ItemConsumer<ITEM>)
        }
        if (item is ItemListView<*>) {
            @Suppress("UNCHECKED_CAST")
            itemSets.navigation.add(item as ItemListView<ITEM>)
        }
    }

    override fun removeItem(item: Any?) {
        itemSets.buttons.remove(item)
        itemSets.navigation.remove(item)
    }

    override fun clearItems() {
        // Only the list views are cleared; the button consumers keep their state.
        itemSets.navigation.forEach(ItemListView<ITEM>::clearItems)
    }

    /**
     * This is true if any registered list view has items.
     */
    override fun hasNavigation() = itemSets.navigation.any(ItemListView<ITEM>::hasItems)

    override fun getRecycledViews(): Set<View> = recycledViews

    override fun registerTextInputView(view: View) {
        // Only views carrying the text-inputs tag are kept; dispose empties the set.
        if (view.getTag(R.id.text_inputs_tag_key) != null) {
            recycledViews.add(view)
        }
    }

    //endregion
    //region NavigationListener
    override fun onSelectionConfirmed() {
        // Confirming re-selects the current item with no animation.
        navigationState.guidance?.currentItem()?.let { selectItem(it, null) }
    }

    override fun onItemClick(item: Any) {
        @Suppress("UNCHECKED_CAST")
        val localItem = item as ITEM
        // Clicks are ignored while the bound activity is busy; an activity must be bound.
        if (!activity!!.isBusy) {
            navigationState.guidance?.apply { click(localItem) }
        }
    }

    //endregion
    //region Fragments
    /**
     * Choose a chooser to display.
     */
    fun openNavigation(containerId: Int, openingMode: FragmentOpeningMode) {
        // The mode and container are set, then the guidance is reset before the subclass rebuilds
        // its navigation, and only then is the controller marked ready.
        setOpeningMode(openingMode)
        navigationState.containerId = containerId
        navigationState.guidance?.reset()
        resetNavigation()
        ready = true
    }

    abstract fun resetNavigation()

    open fun onNavigationUpdated(newNavigation: ArrayList<ITEM>) {
        // default do nothing
    }

    override fun onStart() {
        // This pairs with dispose, which sets the guidance inactive again; showFragment rebinds
        // fragments only while it is active.
        navigationState.guidance?.apply { active = true }
    }


    open fun refreshSelection() {
        navigationState.guidance?.currentItem()?.let(::notifySelection)
    }

    fun notifySelection(item: ITEM) {
        // The subclass hook runs first, then each button consumer receives the item.
        onSelectionChanged(item)
        itemSets.buttons.forEach { it.accept(item) }
    }

    //endregion
    //region Item navigation

    override fun selectItem(
        newItem: ITEM,
        animationMode: AnimationKind?
    ) {
        // This needs a non-null guidance. The update hook sees its items before every list view
        // binds the new item and the selection is notified.
        val items = navigationState.guidance!!.items
        onNavigationUpdated(items)
        itemSets.navigation.forEach { it.bindItem(newItem, animationMode) }
        notifySelection(newItem)
    }

    override fun dispose() {
        // Every running load is disposed, the kept text-input views are dropped and the guidance
        // is deactivated.
        operations.disposeAll()
        recycledViews.clear()
        navigationState.guidance?.apply { active = false }
    }

    //endregion
    /**
     * Set of item views to sync.
     */
    inner class ItemSets {
        val buttons = hashSetOf<ItemConsumer<ITEM>>()
        val navigation = hashSetOf<ItemListView<ITEM>>()
    }

    /**
     * The state is built on first access rather than during base-class construction; later calls
     * return the same instance.
     */
    val navigationState by lazy {
        createNavigationState()
    }

    abstract fun createNavigationState(): NavigationState<ITEM, BUTTON, SEARCH>

    companion object {
        private const val BASE_NAVIGATION_SEARCH_STATE = "BaseNavigation_SEARCH_STATE_KEY"
        private const val BASE_NAVIGATION_CONTROLLER_CONTAINER_KEY =
            "BaseNavigationController_CONTAINER_KEY"
    }
}
