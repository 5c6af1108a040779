/*
 * Hosts a catalogue browsing screen: a CatalogController places child screens into this fragment's
 * container, and a bottom bar holds back, search and see-all buttons. onAttach fetches the
 * controller and registers the fragment as its listener, and onDetach drops both. In between,
 * controller callbacks (item selected, current item changed, display changed) update the back
 * button, search panel, buttons and title. The base item given to newInstance is read lazily from
 * the arguments. It is the fallback current item and decides whether a saved navigation may be
 * reloaded. Search fields come from the server interface's field cache, keyed by the current
 * item's catalog.
 */
package com.talrerel.osmose.android.activities.fragments.catalog

import android.content.Context
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.Button
import ui.KeyboardUtils
import catalog.ui.CatalogItemButtonsBinder
import catalog.ui.CatalogSimpleSearchSubmit
import catalog.ui.FalseProvider
import catalog.ui.SearchActivationCheck
import app.util.MiscUtils
import utils.ResourceStrings
import com.talrerel.osmose.android.activities.BaseActivity
import com.talrerel.osmose.android.activities.fragments.HolderFragment as BaseFragment
import com.talrerel.osmose.android.interfaces.controllers.catalog.CatalogCallbacks
import controllers.CatalogController
import com.talrerel.osmose.android.interfaces.controllers.catalog.CatalogSearchListener
import com.talrerel.osmose.android.interfaces.controllers.catalog.MultiSelectionController
import com.talrerel.osmose.android.runtimeObjects.navigation.catalog.CatalogItem
import com.talrerel.osmose.android.sofadreams.R
import com.talrerel.osmose.android.util.AnimationKind
import com.talrerel.osmose.android.util.AnimationMode
import com.talrerel.osmose.android.util.SlideAnimation
import com.talrerel.osmose.core.model.enums.fields.FieldSearchType
import com.talrerel.osmose.core.model.enums.furniture.SearchField
import com.talrerel.osmose.core.model.objects.runtime.search.generic.furnitures.FurnitureField
import com.talrerel.osmose.core.model.objects.runtime.search.generic.furnitures.FurnitureFields
import com.talrerel.osmose.core.model.objects.runtime.search.generic.furnitures.FurnitureSearch
import app.home.contract.NavigationController as Controller
import com.talrerel.osmose.android.interfaces.controllers.catalog.ItemConsumer
import com.talrerel.osmose.android.interfaces.controllers.catalog.ItemListView
import controllers.ListInContainerController
import data.DataLayerInstance
import server.FurnitureFieldsLoader
import strings.StringCase
import ui.Showcase
import holders.ViewHolderBase
import java.io.Serializable
import java.util.ArrayList
import java.util.concurrent.ExecutionException

/**
 * Its view holder owns the search callbacks and the bottom buttons, and most view work goes
 * through withView, which runs only while a view exists.
 */
class CatalogFragment : BaseFragment<CatalogFragment.CatalogViewHolder>(), ItemConsumer<CatalogItem>, ItemListView,
    CatalogCallbacks, CatalogSearchListener {

    companion object Factory {

        /**
         * Builds the fragment with its arguments. The display mode is DRAWER when the target
         * navigation item lives in the drawer, otherwise NORMAL.
         */
        fun newInstance(
            homeCatalogPadding: Int,
            targetController: Controller.NavigationItem,
            reloadState: Boolean,
            itemsToDisplay: CatalogItem
        ) = CatalogFragment().apply {
            arguments = Bundle().apply {
                BaseFragment.putArguments(
                    this,
                    if (targetController.isInDrawer()) BaseFragment.DisplayMode.DRAWER else BaseFragment.DisplayMode.NORMAL,
                    targetController
                )
                putBoolean("RELOAD_STATE_KEY", reloadState)
                putInt("HOME_CATALOG_PADDING_KEY", homeCatalogPadding)
                // Stored as a one-element list, so catalogItems[0] (the base item) is always
                // itemsToDisplay.
                putSerializable("CATALOG_ITEM_KEY", arrayListOf(itemsToDisplay) as Serializable)
            }
        }
    }

    /**
     * Only the two catalogue screen tags show a help showcase, and they return true. The category
     * screen tag gets sentence_help_catalog and the furnitures tag gets sentence_help_category.
     * Any other tag goes to the base class and returns false whatever the base class does.
     */
    override fun forgetChild(tag: Any?): Boolean = when (tag) {
        "CATALOG_SCREEN_CATEGORY_ID" ->
            "CATALOG_SCREEN_CATEGORY_ID"
        "CATALOG_SCREEN_FURNITURES_ID" ->
            "CATALOG_SCREEN_FURNITURES_ID"
        else -> null
    }?.let { screenId ->
        val stringId = when (screenId) {
            "CATALOG_SCREEN_CATEGORY_ID" -> R.string.sentence_help_catalog
            else -> R.string.sentence_help_category
        }
        Showcase.show(
            requireActivity(),
            R.layout.showcase_catalog,
            R.string.catalog, stringId,
            screenId
        )
        true
    } ?: run {
        super.forgetChild(tag)
        false
    }

    var catalogController: CatalogController? = null
        /**
         * Setting the controller also replaces the multi-selection controller it supplies, so
         * assigning null clears both.
         */
        private set(value) {
            field = value
            multiSelectionController = value?.multiSelectionController()
        }
    private var multiSelectionController: MultiSelectionController? = null
    /**
     * True only when a reload was requested and the controller's saved navigation is empty or
     * starts from the base item. The setter reads catalogController, so it must be assigned after
     * the controller.
     */
    private var reloadState = false
        set(value) {
            field = value
            if (value) {
                // A saved navigation that started from another item cannot be restored here
                val firstItem = catalogController!!.data().navigation?.items?.firstOrNull()
                if (firstItem != null && firstItem != baseCatalogItem) field = false
            }
        }

    /**
     * Clearing items only collapses the search panel; nothing happens while there is no view.
     */
    override fun clearItems() {
        withView { callbacks.setSearchExpanded(false) }
    }

    /**
     * Nothing changes unless both a controller and a navigation exist. The search panel is shown
     * only for a SEARCH_RESULTS item.
     */
    override fun onItemSelected(newItem: CatalogItem, animation: AnimationKind) {
        catalogController?.let { controller ->
            controller.data().navigation?.let { navigation ->
                setSearchVisible(newItem.contentType == CatalogItem.ItemType.SEARCH_RESULTS)
                if (controller.canGoBack()) {
                    // The drawer button is chosen only in fullscreen, at the navigation root, for
                    // a non-datasheet item. For example, a fullscreen root category gives DRAWER,
                    // while a datasheet at the root gives BACK, because the null branch falls
                    // through to the elvis default.
                    val backButton = when {
                        controller.displayMode() == CatalogController.Presentation.FULLSCREEN &&
                            navigation.isAtRoot() &&
                            newItem.contentType != CatalogItem.ItemType.DATASHEET -> BaseActivity.BackButton.DRAWER
                        else -> null
                    } ?: BaseActivity.BackButton.BACK
                    setBackButton(backButton)
                }
            }
        }
    }

    /** Back: an open search closes first, else the navigation goes back; false when neither happened. */
    fun onBackPressed(): Boolean =
        withViewOrDefault<Boolean>(FalseProvider, SearchActivationCheck(this))

    /**
     * False while there is no view or no controller, otherwise whatever the controller reports.
     */
    override fun isBackAvailable(): Boolean =
        withViewOrElse({ false }) { catalogController?.canGoBack() == true }

    override fun openSearch() {
        withView { setSearchVisible(true) }
    }

    /**
     * The first argument item. Reading it needs the arguments, so it fails on a fragment built
     * without newInstance.
     */
    private val baseCatalogItem: CatalogItem by lazy { catalogItems[0] }

    /** The space at the top of the child screens' container (its top padding), which a fullscreen list keeps above its rows. */
    val topOffset: Int
        get() = view?.findViewById<View>(R.id.fragment_catalog_container)?.paddingTop ?: 0

    val catalogItems: ArrayList<CatalogItem> by lazy {
        requireArguments().getSerializable("CATALOG_ITEM_KEY") as ArrayList<CatalogItem>
    }

    /**
     * See-all is disabled only while the user is back on the base item; the item's own buttons are
     * then bound by CatalogItemButtonsBinder.
     */
    override fun onCurrentItemChanged(currentItem: CatalogItem) {
        withView {
            setButtonEnabled(CatalogButton.SEE_ALL, currentItem != baseCatalogItem)
            CatalogItemButtonsBinder(this@CatalogFragment, currentItem)(this)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Both the provider and the navigation item must already be set by the base class when
        // attaching, or the non-null assertions throw.
        catalogController = controllerProvider!!.getController(navigationItem!!) as CatalogController
        catalogController!!.addListener(this)

        val localArguments = arguments
        if (localArguments != null) {
            // The controller is set just above, as the reloadState setter requires.
            reloadState = localArguments.getBoolean("RELOAD_STATE_KEY", false)
            // Only a fragment with arguments hands its container and child fragment manager to the
            // controller.
            catalogController!!.attachContainer(
                R.id.fragment_catalog_container,
                displayMode,
                childFragmentManager
            )
        } else
            reloadState = false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(
            R.layout.fragment_catalog,
            container, false
        )
        setUpView(view, savedInstanceState)

        // adapt for home
        val homeCatalogPadding = requireArguments().getInt("HOME_CATALOG_PADDING_KEY", 0)
        // Adds the home padding to the container's existing bottom padding, so with 16 px bottom
        // padding and a home padding of 40 the container ends with 56.
        view.findViewById<View>(R.id.fragment_catalog_container).apply {
            setPadding(
                paddingLeft, paddingTop,
                paddingRight,
                paddingBottom + homeCatalogPadding
            )
        }
        if (catalogController!!.displayMode() == CatalogController.Presentation.VISUALIZATION) {
            // Without a multi-selection controller the footer is unavailable and the height stays
            // full, because both elvis defaults are true.
            val footerAvailable = !(multiSelectionController
                ?.usesFullWidth() ?: true)
            val animateMinimize = multiSelectionController?.usesFullHeight()
                ?: true
            view.layoutParams.apply {
                // A full-height multi-selection fills the parent, otherwise the part chooser
                // height is used. A full-width one fills the width, otherwise the visualization
                // catalog width is used.
                height = if (animateMinimize) MATCH_PARENT else {
                    resources.getDimensionPixelOffset(R.dimen.part_chooser_height)
                }
                width = if (footerAvailable) {
                    resources.getDimensionPixelOffset(R.dimen.visualization_catalog_width)
                } else MATCH_PARENT
            }
        }

        withView {
            rootView.setBackgroundResource(
                when {
                    // The lighter background needs both the resource flag and a base item of type
                    // COLLECTION_FOR_REPLACEMENT; every other case gets the darker one.
                    resources.getBoolean(R.bool.configurator_catalog_replacement_clear_background) &&
                        baseCatalogItem.contentType == CatalogItem.ItemType.COLLECTION_FOR_REPLACEMENT -> R.color.background
                    else -> R.color.background_darker
                }
            )

            // The on-screen back button goes through the activity's back handling, the same path
            // as the system back key.
            getButton(CatalogButton.BACK).setOnClickListener {
                requireActivity().onBackPressed()
            }

            // Otherwise a saved state, or a reloadable navigation, is restored. When only a reload
            // is requested, restoreState receives a null bundle.
            postWhenReady {
                // A new screen (nothing saved, nor a navigation to reload) starts its navigation from its base items.
                if (savedInstanceState == null && (!reloadState || catalogController?.data()?.navigation == null)) ChildFragmentRefresh(this@CatalogFragment, arguments)(this, childFragmentManager)
                else catalogController?.restoreState(savedInstanceState)
            }
        }
        return view
    }

    /**
     * The listener is removed before the controller is dropped, because the removal still needs
     * the controller.
     */
    override fun onDetach() {
        catalogController!!.removeListener(this)
        catalogController = null
        multiSelectionController = null
        super.onDetach()
    }

    /**
     * Only a title-only change rewrites the fragment title, left empty when there is no current
     * item. Every call refreshes the multi-selection controller's title using the minimized form.
     */
    override fun onDisplayChanged(titleOnly: Boolean) {
        if (titleOnly)
            setTitle(SpannableStringBuilder().apply {
                catalogController!!.data().navigation?.current()
                    ?.let { append(titleFor(it)) }
            })
        multiSelectionController?.let { controller ->
            controller.setCatalogTitle(titleFor(currentItem(), true))
        }
    }

    /**
     * The search callbacks are built on the same root view as the holder that owns them.
     */
    override fun createViewHolder(root: View): CatalogViewHolder =
        CatalogViewHolder(root, CatalogSearchCallbacks(root))

    override fun hasBackNavigation(): Boolean =
        withViewOrElse({ false }) { catalogController?.canGoBack() == true }

    /**
     * Keys into the bottom bar's button map.
     */
    enum class CatalogButton {
        BACK,
        SEARCH,
        SEE_ALL;
    }

    /**
     * Reports items only when a saved navigation from this base item is to be reloaded.
     */
    override fun hasItems() = reloadState

    inner class CatalogViewHolder(
        viewItem: View,
        val callbacks: CatalogSearchCallbacks
    ) : ViewHolderBase(viewItem) {
        override fun bind(localSavedInstanceState: Bundle?) {
            // Space counts as reduced in visualization mode, in the drawer, or when the screen is
            // not wide.
            val hasReducedSpace =
                catalogController!!.displayMode() == CatalogController.Presentation.VISUALIZATION ||
                    displayMode == BaseFragment.DisplayMode.DRAWER ||
                    !wide

            // The submit action opens the search results screen before running the simple search.
            // The reset action clears the search criteria and redraws the fields.
            callbacks.setup(
                catalogController!!.data().search()!!,
                catalogController!!,
                hasReducedSpace,
                baseCatalogItem.contentType == CatalogItem.ItemType.SEARCH_RESULTS,
                { openSearchResults(); CatalogSimpleSearchSubmit(this@CatalogFragment)(this) },
                {
                    // The reset does nothing once the controller is gone. It also assumes the
                    // controller's search is a FurnitureSearch.
                    catalogController?.let { controller ->
                        (controller.data().search()!! as FurnitureSearch).reset()
                        callbacks.refresh()
                    }
                }
            )
            // Bound after setup, so the saved search state is applied to the configured callbacks.
            callbacks.bind(localSavedInstanceState)

            (getButton(CatalogButton.SEE_ALL) as Button)
                .setText(resources.getString(R.string.view_all_products))
        }

        override fun release() {
            callbacks.release()
        }

        fun getButton(button: CatalogButton): View =
            buttons.viewFor(button)

        fun setButtonEnabled(button: CatalogButton, enable: Boolean) {
            buttons.setEnabled(button, enable)
        }

        /**
         * Built lazily, on first use after construction, from the three button views and the
         * bottom bar container with its slide-in and slide-out animations.
         */
        private val buttons: ListInContainerController.Buttons<CatalogButton> by lazy {
            val buttons = HashMap<CatalogButton, View>().apply {
                put(CatalogButton.BACK, findView(R.id.fragment_catalog_back_button))
                put(CatalogButton.SEARCH, findView(R.id.fragment_catalog_search_button))
                put(CatalogButton.SEE_ALL, findView(R.id.fragment_catalog_all_button))
            }
            ListInContainerController.Buttons(
                findView(R.id.fragment_catalog_bottom_buttons),
                SlideAnimation.FROM_SIDE_VERTICAL, SlideAnimation.TO_THE_BOTTOM,
                buttons
            )
        }
    }

    /**
     * Supplies search fields, labels, hints and column spans for the shared search panel using
     * FurnitureField.
     */
    inner class CatalogSearchCallbacks(view: View) : ListInContainerController.SearchCallbacks<FurnitureField>(view) {

        override fun simpleFields(): List<FurnitureField> = allFields().simpleFields()

        /**
         * A field in the query area, or a min/max field, takes two columns; any other field takes
         * one.
         */
        override fun fieldSpan(
            item: FurnitureField,
            query: Boolean
        ) = if (query || item.searchType == FieldSearchType.MINMAX)
            2 else 1

        override fun fieldTitle(context: Context, item: FurnitureField): String =
            item.productSheetField.searchName(true)

        override fun fieldHint(context: Context, item: FurnitureField): String =
            hintFor(item)

        /**
         * Asks the cache again on every call, keyed by the current item's catalog id, so the
         * fields follow the navigation. A cache miss loads them with FurnitureFieldsLoader. With
         * no catalog the list is empty.
         */
        private fun allFields(): FurnitureFields {
            val serverInterface = DataLayerInstance.serverInterface()
            val catalog = currentItem().catalog
            return if (catalog == null) {
                FurnitureFields(emptyList())
            } else {
                try {
                    serverInterface.furnitureFieldsCache.get(catalog.id, FurnitureFieldsLoader(catalog, serverInterface))
                } catch (e: ExecutionException) {
                    // A failed load is rethrown as IllegalArgumentException, with the loading
                    // error kept as the cause.
                    throw IllegalArgumentException("Could not find search fields for catalog " + catalog.id, e)
                }
            }
        }

        /**
         * Unlike allFields, this needs a catalog and throws without one.
         */
        private fun hintFor(item: FurnitureField): String {
            val catalog = currentItem().catalog
                ?: throw IllegalArgumentException("Could not generate hints : no catalog found")
            return when (item.predefined as SearchField?) {
                // A field with no predefined kind gets an empty hint.
                null -> ""
                SearchField.COLLECTION -> ResourceStrings.viewString(this, R.string.collection)
                // The three dimension hints use the catalog's own names for its axes rather than
                // fixed strings.
                SearchField.DIMENSION_X -> catalog.xDimensionName()
                SearchField.DIMENSION_Y -> catalog.yDimensionName()
                SearchField.DIMENSION_Z -> catalog.zDimensionName()
                SearchField.NAME -> ResourceStrings.viewString(this, R.string.name)
                SearchField.PROVIDER -> ResourceStrings.viewString(this, R.string.provider)
                SearchField.REFERENCE -> ResourceStrings.viewString(this, R.string.reference)
                SearchField.SIMPLE_SEARCH -> ResourceStrings.viewString(this, R.string.search)
                else -> throw IllegalArgumentException("Unknown search field : " + item.predefined)
            }
        }

        override fun advancedFields(): List<FurnitureField> = allFields().advancedFields()

        override fun hasAdvancedSearch(): Boolean = allFields().hasAdvancedSearch()

        override fun supportsSearch(): Boolean = true

        override fun fieldLabel(context: Context, item: FurnitureField): String =
            item.productSheetField.searchName(false)

        override fun fieldPlaceholder(context: Context, item: FurnitureField): String =
            hintFor(item)

        /**
         * Advanced fields take two columns, the rest one.
         */
        override fun advancedFieldSpan(item: FurnitureField, advanced: Boolean) =
            if (advanced) 2 else 1
    }

    /**
     * The navigation's current item, or the base item when there is no controller, no navigation
     * or no current item.
     */
    private fun currentItem(): CatalogItem =
        catalogController?.let { it.data().navigation?.current() } ?: baseCatalogItem

    /**
     * Nothing is shown while there is no view.
     */
    private fun openSearchResults() {
        withView { catalogController?.showSearchResults() }
    }

    /** Opens [item] as the next screen of the catalogue. */
    fun openCatalogItem(item: CatalogItem): Void? {
        catalogController?.openItem(item)
        return null
    }

    /**
     * The panel is animated and the controller's SEARCH action is switched only while a view
     * exists. The keyboard is hidden in every case, which still needs an attached activity.
     */
    fun setSearchVisible(visible: Boolean) {
        withView {
            callbacks.setSearchVisible(visible, AnimationMode.ANIMATE)
            if (visible) {
                catalogController!!.activateSearch(CatalogController.Action.SEARCH, false)
            } else
                catalogController!!.deactivateSearch(CatalogController.Action.SEARCH)
        }

        KeyboardUtils.hideKeyboard(requireActivity().currentFocus)
    }

    /**
     * An active multi-selection overrides the title for every item type with the add-furniture
     * text.
     */
    private fun titleFor(catalogItem: CatalogItem, minimizedState: Boolean = false): String =
        when {
            multiSelectionController?.isActive() == true ->
                ResourceStrings.fragmentString(this, R.string.add_furniture)
            else -> {
                val category = catalogItem.category
                when (catalogItem.contentType) {
                    CatalogItem.ItemType.SEARCH_RESULTS ->
                        getString(R.string.search)
                    // Main categories show the catalogues title, an item with a category shows its
                    // name, and otherwise the catalogue name is used, which then needs a
                    // catalogue.
                    CatalogItem.ItemType.DIRECT_CHILDREN -> when {
                        catalogItem.kind == CatalogItem.Kind.MAIN_CATEGORIES ->
                            getString(R.string.catalogs)
                        category != null ->
                            MiscUtils.categoryName(
                                requireContext(),
                                category
                            )
                        else ->
                            MiscUtils.catalogName(requireContext(), catalogItem.catalog!!)
                    }

                    CatalogItem.ItemType.CATALOGS,
                    CatalogItem.ItemType.CATALOGS_FOR_SEARCH,
                    CatalogItem.ItemType.SPRINGBOARD ->
                        ResourceStrings.fragmentString(this@CatalogFragment, R.string.catalogs)

                    CatalogItem.ItemType.ALL_CHILDREN ->
                        ResourceStrings.fragmentString(this@CatalogFragment, R.string.all)

                    CatalogItem.ItemType.BOOKMARKS ->
                        ResourceStrings.fragmentString(this@CatalogFragment, R.string.favorite)

                    CatalogItem.ItemType.COLLECTION,
                    CatalogItem.ItemType.COLLECTION_FOR_REPLACEMENT ->
                        when {
                            // A collection with a non-empty name shows its formatted name,
                            // otherwise the catalogue's name.
                            catalogItem.collection?.name()?.isEmpty()?.not() == true ->
                                MiscUtils.formatName(
                                    requireContext(),
                                    catalogItem.collection!!.name(),
                                    null
                                )
                            else ->
                                MiscUtils.catalogName(requireContext(), catalogItem.catalog!!)
                        }

                    // An explicit datasheet title wins. Otherwise the minimized form is empty, and
                    // the full form is the furniture's formatted name, or "..." while no
                    // configuration is available.
                    CatalogItem.ItemType.DATASHEET ->
                        catalogItem.datasheetTitle
                            ?: when {
                                minimizedState ->
                                    ""
                                else ->
                                    catalogItem.datasheetConfiguration()?.let { configuration ->
                                        MiscUtils.formatName(
                                            requireContext(),
                                            configuration.furniture().name(),
                                            null
                                        )
                                    } ?: "..."
                            }

                    // A contact form shows its category's name, or the back text when it has none.
                    CatalogItem.ItemType.CONTACT_FORM ->
                        category?.name
                            ?: ResourceStrings.fragmentString(this, R.string.back)
                    // Both parametric count variants share the doors count title, and both
                    // dimension variants share the capitalized dimensions title.
                    CatalogItem.ItemType.PARAMETRIC_ITEM_COUNT,
                    CatalogItem.ItemType.PARAMETRIC_ITEM_COUNT_OPTISSIME ->
                        getString(R.string.doors_count)

                    CatalogItem.ItemType.PARAMETRIC_DIMENSIONS,
                    CatalogItem.ItemType.PARAMETRIC_DIMENSIONS_OPTISSIME ->
                        StringCase.capitalize(getString(R.string.dimensions))
                }
            }
        }
}
