/*
 * Drives one chooser panel (themes, accessories or shades) for the selected accessory state, and a
 * target chooser whose type is null. selectShade resets the shared ConfigurationControllerData and
 * calls loadData. The first load fetches a section state. Once a section state is set, later loads
 * fetch its entries, and the views are then refreshed through the registered listeners. Guidance
 * navigation, the search panel, and item selection or deselection feed back into loadData or into
 * AppController's apply calls. The save and restore methods round-trip part of the data through a
 * Bundle, and restore leaves a load pending for the next selection.
 */
package app.callbacks2

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.FragmentManager
import app.controller.AppController
import app.home.contract.ConfigurationController
import app.home.contract.ConfigurationController.ConfigurationControllerData
import app.home.contract.ConfigurationController.ConfigurationSection
import app.home.contract.ConfigurationController.SectionFlags
import app.home.contract.ChooserStatus
import app.home.contract.NavigationController.NavigationItem
import app.home.contract.PanelController
import app.home.contract.PartChooserView
import app.home.contract.ResultCallbacks
import com.google.common.collect.Sets
import com.talrerel.osmose.android.activities.fragments.BaseFragment
import com.talrerel.osmose.android.sofadreams.R
import com.talrerel.osmose.core.model.enums.enums_3d.ModelType
import com.talrerel.osmose.core.model.enums.shades.ShadeOpacityStyle
import com.talrerel.osmose.core.model.enums.shades.ShadeRotationStyle
import com.talrerel.osmose.core.model.objects.runtime.PartChooserItem
import com.talrerel.osmose.core.model.objects.runtime.search.generic.Search
import com.talrerel.osmose.core.model.objects.server.Accessory
import com.talrerel.osmose.core.model.objects.server.Structure
import com.talrerel.osmose.core.model.utils.parts.AutoApplyMode
import configurator.ChooserModel.AccessoryState
import configurator.ChooserModel.ChooserEntry
import configurator.ChooserModel.ChooserResult
import configurator.ChooserModel.Section as ChooserSection
import configurator.ChooserModel.ItemText
import errors.ErrorMapper
import guidance.AccessoryChooserGuidanceHolder
import guidance.ChooserGuidance
import guidance.ShadeChooserGuidanceHolder
import guidance.TargetChooserGuidanceHolder
import guidance.ThemeChooserGuidanceHolder
import java.math.BigDecimal
import java.sql.SQLDataException
import java.util.Locale
import data.DataLayer
import utils.localizedString
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers

class ChooserController(key: NavigationItem) :
    ItemNavigationFragment<ChooserGuidance, ConfigurationSection, Search<*>>(key),
    ConfigurationController {
    /**
     * Holds the views and panels registered through addItem and addListener; every refresh and
     * notification fans out from here.
     */
    private val listeners = Listeners()

    /** Type of the controller */
    private val chooserType: ChooserSection? =
        when (key) {
            NavigationItem.CHOOSER_THEMES -> ChooserSection.THEMES
            NavigationItem.CHOOSER_ACCESSORIES -> ChooserSection.ACCESSORIES
            NavigationItem.CHOOSER_SHADES -> ChooserSection.SHADES
            NavigationItem.CHOOSER_TARGETS -> null
            else -> throw IllegalArgumentException("Unsupported instance key : ${key.name}")
        }

    /** Internal hash of the last loaded data. Used to reload the data. */
    private var loadedHash = 0
    /**
     * Set from showIn and cleared by close; it only matters in applySelection when a selection is
     * applied from close rather than from a click.
     */
    private var autoApply: Boolean = true
    /**
     * Read from resources in showIn, so it keeps its false default until the controller is first
     * shown.
     */
    private var useShadeChooserAsDefault: Boolean = false
    private var openShadeChooserOnFirstClick: Boolean = false

    // region >----------------------------Background color----------------------------------------

    override fun getBackgroundColor(): Int = backgroundColor
    /**
     * Defaults to the darker background resource until setBackgroundColor replaces it.
     */
    private var backgroundColor: Int = R.color.background_darker

    // endregion

    // region >----------------------------LOADERS----------------------------------------------------

    // Loads the chooser data when a load is pending for the selected shade.
    private fun loadData() {
        // Both conditions are required, so clearing pendingLoad in the callbacks below keeps a
        // second call from starting a duplicate fetch.
        if (getSelectedShade() == null || !data().pendingLoad) return

        // Runs first in both the success and error callbacks.
        val onPartsLoaded: () -> Unit = {
            data().pendingLoad = false
        }

        // Parts stay hidden until the error path shows them again or a later publishParts call
        // does.
        listeners.itemListeners.forEach(PartChooserView::hideParts)
        val chooserFetch: Single<ChooserResult>
        // Without a section state, the section-level items for the shade are fetched first; with
        // one, the entries of that section are fetched instead.
        if (data().sectionState == null) {
            val selectedShade = getSelectedShade()
            val load =
                if (selectedShade == null) {
                    Maybe.empty<ChooserResult>()
                } else {
                    when (chooserType) {
                        ChooserSection.ACCESSORIES ->
                            AppController.getInstance()
                                .chooserModel()
                                .loadAccessoryItems(getSelectedShade()!!)
                        ChooserSection.SHADES ->
                            AppController.getInstance()
                                .chooserModel()
                                .loadShadeItems(getSelectedShade()!!)
                        ChooserSection.THEMES ->
                            AppController.getInstance()
                                .chooserModel()
                                .loadThemeItems(getSelectedShade()!!)
                        else -> throw IllegalArgumentException("Unsupported chooser type : ${chooserType?.name}")
                    }
                }
            // If the Maybe completes empty, toSingle makes the Single fail, so the error callback
            // below runs.
            chooserFetch = load.doFinally { refreshView() }.toSingle()
        } else {
            // isShadesReady is read at the moment of the request, so only the SHADES loader sees
            // whether search results are currently shown.
            chooserFetch = createChooserSingle(isShadesReady())
        }

        // pendingLoad is cleared on both success and failure, so a failed fetch is not retried on
        // its own. A new request has to set pendingLoad again. Both paths refresh the views.
        operations.replaceDisposables(LoadType.DATA) {
            chooserFetch.subscribe(
                { result ->
                    onPartsLoaded()
                    // A loaded section becomes the chosen one (SyncRecordMapper's store step), the
                    // chooser panel shows its tabs and the section's entries load; loaded entries
                    // are the chooser's entries.
                    if (result is configurator.ChooserModel.SectionState) {
                        // If this step leaves sectionState set, the recursive loadData below takes
                        // the createChooserSingle branch and fetches the section's entries.
                        SyncRecordMapper(this).apply(result)
                        listeners.chooserListeners.forEach { it.onSectionsChanged(result) }
                        // Re-arms the load that onPartsLoaded just cleared, because the guard at
                        // the top of loadData would otherwise return at once.
                        data().pendingLoad = true
                        loadData()
                    } else if (result is configurator.ChooserModel.SectionEntries) {
                        // Copied into a mutable list because selectShade and other callers clear
                        // and edit data().entries in place.
                        data().entries = result.entries.toMutableList()
                    }
                    refreshView()
                },
                {
                    // A failed load leaves entries as they were, and the parts hidden at the start
                    // are shown again.
                    onPartsLoaded()
                    ErrorMapper.map(it).reporter.report()
                    listeners.itemListeners.forEach(PartChooserView::showParts)
                    refreshView()
                },
            )
        }
    }

    /**
     * Builds the entries request for the current section; readShades is passed on only for SHADES,
     * together with the surface set in selectShade.
     */
    private fun createChooserSingle(readShades: Boolean): Single<ChooserResult> {
        val selectedChooser = data().sectionState
        if (selectedChooser == null) {
            // Returned as an error Single instead of being thrown, so loadData's error callback
            // reports it.
            return Single.error(IllegalStateException("No chooser configuration available"))
        }
        return when (chooserType) {
            ChooserSection.ACCESSORIES ->
                AppController.getInstance()
                    .chooserModel()
                    .loadAccessoryChooser(selectedChooser)
            ChooserSection.SHADES ->
                AppController.getInstance()
                    .chooserModel()
                    .loadShadeChooser(
                        selectedChooser,
                        data().surfaceToFill,
                        readShades,
                    )
            ChooserSection.THEMES ->
                AppController.getInstance()
                    .chooserModel()
                    .loadThemeChooser(selectedChooser)
            else ->
                throw IllegalArgumentException("Unsupported chooser type : ${chooserType?.name}")
        }
    }

    // endregion

    // region >----------------------------DATA-----------------------------------------------------

    /** The view model data. */
    override fun data(): ConfigurationControllerData = navigationState as ConfigurationControllerData

    // endregion

    // region >----------------------------Views management----------------------------------------------

    private fun refreshView() {
        listeners.titleListener?.onRefresh()
        listeners.itemListeners.forEach(PartChooserView::onRefresh)

        // Title and item refreshes run on the calling thread, but the panel is shown on the UI
        // thread; the activity assertion throws if the fragment is detached.
        activity!!.runOnUiThread { listeners.searchListener?.showPanel() }
    }

    /** The guidance item now shown, null before the guidance holds one. */
    fun currentState(): ChooserGuidance? = data().guidance?.currentItem()

    /** Shows [state] again, so the BACK and SEARCH actions follow a newly loaded section. */
    fun render(state: ChooserGuidance?) {
        state?.let(::notifySelection)
    }

    private fun refreshSearchCountUi() {
        // Skipped while the view is hidden, so a filter change made then leaves the count title as
        // it was.
        if (!isViewDisplayed) return
        activity!!.runOnUiThread { updateSearchCount() }
    }

    // endregion

    // region >----------------------------Native implementation--------------------------------------

    override fun clearSelection() {
        if (!isViewDisplayed) return
        // When no load is pending, only the views are redrawn from the data already held.
        data().searchRequested = true
        if (data().pendingLoad) {
            loadData()
        } else {
            refreshView()
        }
    }

    /**
     * Returns without any change when the toolbox has no configuration for the state's id.
     */
    override fun selectShade(toLoad: AccessoryState) {
        val configuration = AppController.getInstance().data().toolbox.find(toLoad.configurationId) ?: return
        data().configuration = configuration
        data().accessoryState = toLoad
        // These resets happen on every call, so even the same state reselected loads its section
        // again from scratch.
        data().pendingLoad = true
        data().entriesBySection.clear()
        data().sectionState = null

        // The hash decides whether cached entries, surface and flags are reset. Passing the same
        // state twice keeps entries and section cache, and the second call only reloads.
        val checkSum = toLoad.hashCode()

        if (loadedHash != checkSum) {
            loadedHash = checkSum

            data().entries.clear()
            data().sectionCache.clear()
            data().configurationChanged = true
            // Refresh happens after the entries are cleared, so the views redraw with an empty
            // list.
            listeners.itemListeners.forEach(PartChooserView::refreshParts)

            when (toLoad.kind) {
                AccessoryState.Kind.ACCESSORY -> {
                    val accessory = toLoad.modifiable as Accessory
                    when (chooserType) {
                        ChooserSection.ACCESSORIES -> {
                            // Accessories use the part's surface but never offer opacity or
                            // rotation controls.
                            data().surfaceToFill = accessory.surface()
                            data().sectionFlags.opacityEnabled = false
                            data().sectionFlags.rotationEnabled = false
                        }
                        ChooserSection.SHADES -> {
                            data().surfaceToFill = accessory.surface()
                            // Each control is enabled only when the part marks that style as
                            // ACTIVABLE. For example, an accessory with activable opacity and a
                            // fixed rotation gets opacity on and rotation off.
                            data().sectionFlags.opacityEnabled =
                                accessory.shadeOpacityStyle() === ShadeOpacityStyle.ACTIVABLE
                            data().sectionFlags.rotationEnabled =
                                accessory.shadeRotationStyle() === ShadeRotationStyle.ACTIVABLE
                        }
                        ChooserSection.THEMES -> {
                            // Themes have no surface, so surfaceToFill is null and the theme
                            // loader does not receive it.
                            data().surfaceToFill = null
                            data().sectionFlags.opacityEnabled = false
                            data().sectionFlags.rotationEnabled = false
                        }
                        else -> throw IllegalArgumentException("Unsupported chooser type : ${chooserType?.name}")
                    }
                }
                // Same rules as the accessory branch, read from the structure instead.
                AccessoryState.Kind.STRUCTURE -> {
                    val structure = toLoad.modifiable as Structure
                    when (chooserType) {
                        ChooserSection.ACCESSORIES -> {
                            data().surfaceToFill = structure.surface()
                            data().sectionFlags.opacityEnabled = false
                            data().sectionFlags.rotationEnabled = false
                        }
                        ChooserSection.SHADES -> {
                            data().surfaceToFill = structure.surface()
                            data().sectionFlags.opacityEnabled =
                                structure.shadeOpacityStyle() === ShadeOpacityStyle.ACTIVABLE
                            data().sectionFlags.rotationEnabled =
                                structure.shadeRotationStyle() === ShadeRotationStyle.ACTIVABLE
                        }
                        ChooserSection.THEMES -> {
                            data().surfaceToFill = null
                            data().sectionFlags.opacityEnabled = false
                            data().sectionFlags.rotationEnabled = false
                        }
                        else -> throw IllegalArgumentException("Unsupported chooser type : ${chooserType?.name}")
                    }
                }
                else -> Unit
            }
        }

        // Runs whether or not the hash changed; pendingLoad was set above, so the guard in
        // loadData passes whenever a shade is selected.
        loadData()
    }

    /**
     * Per-section results are used only when shades are requested, search is allowed and some
     * results are cached; otherwise the flat entries list is returned.
     */
    override fun getEntriesFor(
        chooserId: Long?,
        shadesRequired: Boolean,
    ): List<ChooserEntry> {
        val chooserSearchEntries =
            if (shadesRequired && data().isSearchAllowed() && data().entriesBySection.isNotEmpty()) {
                // With entriesBySection {5: [a, b], 7: [c]}, a null id gives [a, b, c], id 5 gives
                // [a, b], and id 9 gives an empty list.
                if (chooserId == null) {
                    data().entriesBySection.values.flatten()
                } else if (data().entriesBySection.containsKey(chooserId)) {
                    data().entriesBySection[chooserId]!!
                } else {
                    listOf()
                }
            } else {
                data().entries
            }
        return chooserSearchEntries
    }

    /**
     * Returns an empty list until a section state exists. Themes are built from the entries alone,
     * while the other types also take the selected section.
     */
    private fun getChooserItems(): List<PartChooserItem> {
        val selected = data().sectionState ?: return listOf()
        return when (chooserType) {
            ChooserSection.ACCESSORIES ->
                AppController.getInstance()
                    .chooserModel()
                    .getAccessoryItems(selected, data().entries)
            ChooserSection.SHADES ->
                AppController.getInstance()
                    .chooserModel()
                    .getShadeItems(selected, data().entries)
            ChooserSection.THEMES -> AppController.getInstance().chooserModel().getThemeItems(data().entries)
            else -> throw IllegalArgumentException("Unsupported chooser type : ${chooserType?.name}")
        }
    }

    override fun getPartChoosers(): List<PartChooserItem> {
        val selected = data().sectionState
        if (selected != null) {
            val chooserItems = getChooserItems()
            val context: Context = activity!!

            // We set the title to show parts labels
            val shouldChangeTitle =
                when (chooserType!!) {
                    ChooserSection.ACCESSORIES ->
                        context.resources.getBoolean(R.bool.enable_accessory_chooser_title_selection)
                    ChooserSection.SHADES ->
                        context.resources.getBoolean(R.bool.enable_shade_chooser_title_selection)
                    else -> false
                }

            // Tracks whether the title changed, so the title listener is refreshed only when
            // needed.
            var notify = false
            if (shouldChangeTitle) {
                if (chooserItems.isNotEmpty()) {
                    notify = true
                    // Setting a title always notifies, even when the name is unchanged.
                    data().title = chooserItems[0].part().nameWithCategories()
                } else if (data().title != null) {
                    // Clears a title left over from an earlier selection once no items remain.
                    data().title = null
                    notify = true
                }
            } else if (data().title != null) {
                notify = true
                data().title = null
            }

            // The title refresh is posted to the UI thread, but setParts below runs on the
            // caller's thread.
            if (notify && isViewDisplayed) {
                activity!!.runOnUiThread { listeners.titleListener?.onRefresh() }
            }

            // Every item view receives the same list that is returned.
            listeners.itemListeners.forEach { it.setParts(chooserItems) }
            return chooserItems
        }
        return listOf()
    }

    /**
     * Ignored while the view is not displayed, so button states are only recomputed for a visible
     * panel.
     */
    override fun onSelectionChanged(item: ChooserGuidance) {
        if (!isViewDisplayed) return

        val state = data()
        val actions = state.buttonStates
        val isSearching = state.sectionFlags.searchActive
        // This is true when the search panel is closed and a guidance is present. Back is
        // enabled only in that case, and never while searching.
        val notRoot =
            !(listeners.searchListener?.isPanelOpen() ?: false) &&
                (state.guidance?.isPresent ?: false)
        actions.setEnabled(ConfigurationSection.BACK, notRoot && !isSearching)
        // SEARCH may be visible but disabled: visibility follows isSearchAllowed, while being
        // enabled also needs the current guidance item to show search results.
        actions.setEnabled(
            ConfigurationSection.SEARCH,
            isSearchDisplayed(),
        )
        actions.setVisible(
            ConfigurationSection.SEARCH,
            data().isSearchAllowed(),
        )

        listeners.searchListener?.showPanel()
        listeners.chooserListeners.forEach { it.onGuidanceChanged() }
    }

    /**
     * Unsaved items are written to the part cache before the views show the parts. An empty set
     * skips the save.
     */
    override fun publishParts() {
        if (!data().unsavedItems.isEmpty()) {
            DataLayer.partCache().save(data().unsavedItems)
        }

        listeners.itemListeners.forEach(PartChooserView::showParts)
    }

    override fun updateSearchCount() {
        // Requests are grouped under SEARCH_COUNT, apart from the DATA loads, and are observed on
        // the main thread because setSearchTitle updates a view.
        operations.replaceDisposables(LoadType.SEARCH_COUNT) {
            val request = createSearchCountSingle().observeOn(AndroidSchedulers.mainThread())
            request.subscribe(
                { setSearchTitle(it) },
                {
                    // On failure the title falls back to the plain search label, with no count.
                    setSearchTitle(null)
                    ErrorMapper.map(it).reporter.report()
                },
            )
        }
    }

    /**
     * Yields 0 without a section state and always yields 0 for accessories, so only shades and
     * themes query a real count.
     */
    private fun createSearchCountSingle(): Single<Long> {
        val chooser = data().sectionState
        if (chooser == null) {
            return Single.just(0L)
        } else {
            val request =
                when (chooserType) {
                    ChooserSection.ACCESSORIES -> Single.just(0L)
                    ChooserSection.SHADES -> {
                        AppController.getInstance()
                            .chooserModel()
                            .countShades(chooser)
                    }
                    ChooserSection.THEMES -> {
                        AppController.getInstance()
                            .chooserModel()
                            .countThemes(chooser)
                    }
                    else -> throw IllegalArgumentException("Unsupported chooser type : ${chooserType?.name}")
                }
            return request
        }
    }

    /**
     * If the search string resolves to Search and count is 12, the title becomes Search (12); a
     * null count leaves just Search.
     */
    private fun setSearchTitle(count: Long?) {
        if (!isViewDisplayed) return

        val title =
            if (count != null) {
                String.format(Locale.getDefault(), "%s (%d)", localizedString(R.string.search), count)
            } else {
                localizedString(R.string.search)
            }
        listeners.titleListener?.setResult(title)
    }

    override fun showIn(
        containerId: Int,
        fragmentManager: FragmentManager,
        enableAutoApply: Boolean,
    ) {
        // While showFragment runs, methods guarded by isViewDisplayed return early, so callbacks
        // raised during the show do nothing.
        isViewDisplayed = false
        autoApply = enableAutoApply
        // The resource flags are re-read on every show, so a later show picks up current resource
        // values.
        useShadeChooserAsDefault = getBoolResource(R.bool.use_shade_chooser_as_default)
        openShadeChooserOnFirstClick =
            getBoolResource(R.bool.open_shade_chooser_on_first_click)
        showFragment(containerId, BaseFragment.OpeningMode.NORMAL, fragmentManager)
        isViewDisplayed = true
    }

    /**
     * Applies the current parts with show false before autoApply is cleared, so an accessory's
     * auto-shade choice still sees the autoApply value set by showIn.
     */
    override fun close() {
        // We apply the selection
        val selectedItems = getPartChoosers()
        if (!selectedItems.isEmpty()) {
            applySelection(selectedItems, show = false, isShade = false)
        }

        autoApply = false
    }

    /**
     * Restores only what saveState writes. Entries and section state are not saved, so pendingLoad
     * is set to reload them.
     */
    override fun restoreState(savedInstanceState: Bundle) {
        data().configuration = null
        // A missing key yields -1, which is passed to the store lookup like any other id.
        val id =
            savedInstanceState.getLong(
                prefixedKey(CONFIGURATION_KEY),
                -1,
            )
        // A database error is reported and leaves configuration null, and the other fields are
        // still restored.
        try {
            val config = DataLayer.configurationStore().find(id)
            if (config != null) data().configuration = config
        } catch (e: SQLDataException) {
            ErrorMapper.map(e).reporter.report()
        }

        data().surfaceToFill =
            savedInstanceState.getSerializable(
                prefixedKey(SURFACE_TO_FILL_KEY),
            ) as BigDecimal?
        data().guidanceText =
            savedInstanceState.getSerializable(
                prefixedKey(GUIDANCE_KEY),
            ) as String?
        data().filter =
            savedInstanceState.getSerializable(
                prefixedKey(SECTION_KEY),
            ) as String?

        val current = data().sectionFlags
        // saveState always writes VIEW_KEY, so a bundle it produced yields flags here. The cast is
        // non-null, so a bundle without the key throws.
        val flags =
            savedInstanceState.getSerializable(
                prefixedKey(
                    VIEW_KEY,
                ),
            ) as SectionFlags
        // Copied field by field into the existing flags object, so code holding a reference to
        // sectionFlags sees the restored values.
        current.searchEnabled = flags.searchEnabled
        current.searchActive = flags.searchActive
        current.rotationEnabled = flags.rotationEnabled
        current.opacityEnabled = flags.opacityEnabled

        data().searchRequested = false
        data().pendingLoad = true
    }

    /**
     * Nullable fields are written only when set, and restoreState reads an absent entry back as
     * null.
     */
    override fun saveState(save: Bundle) {
        val dp = data()

        val conf = dp.configuration
        if (conf != null) {
            save.putLong(
                prefixedKey(CONFIGURATION_KEY),
                conf.instanceId(),
            )
        }
        val sf = dp.surfaceToFill
        if (sf != null) {
            save.putSerializable(prefixedKey(SURFACE_TO_FILL_KEY), sf)
        }

        val gs = dp.guidanceText
        if (gs != null) {
            save.putSerializable(prefixedKey(GUIDANCE_KEY), gs)
        }

        val gas = dp.filter
        if (gas != null) {
            save.putSerializable(prefixedKey(SECTION_KEY), gas)
        }

        // The flags are always written, because restoreState casts this entry without a null
        // check.
        save.putSerializable(prefixedKey(VIEW_KEY), dp.sectionFlags)
    }

    override fun createNavigationState(): ChooserStatus.Data<ChooserGuidance, ConfigurationSection, Search<*>> =
        ConfigurationControllerData()

    /**
     * Each chooser type gets its own guidance holder, and a null type (the target chooser) gets
     * the target holder. This is the only when over chooserType here that handles null.
     */
    override fun resetNavigation() {
        when (chooserType) {
            ChooserSection.ACCESSORIES ->
                data().guidance =
                    AccessoryChooserGuidanceHolder(
                        data().containerId,
                        this,
                        this,
                        keyPrefix,
                    )
            ChooserSection.SHADES -> {
                data().guidance =
                    ShadeChooserGuidanceHolder(
                        data().containerId,
                        this,
                        this,
                        keyPrefix,
                    )
            }
            ChooserSection.THEMES ->
                data().guidance =
                    ThemeChooserGuidanceHolder(
                        data().containerId,
                        this,
                        this,
                        keyPrefix,
                    )
            null -> {
                data().guidance =
                    TargetChooserGuidanceHolder(
                        data().containerId,
                        this,
                        this,
                        keyPrefix,
                    )
            }
            else -> throw IllegalArgumentException("Unsupported chooser type : ${chooserType?.name}")
        }
    }

    override fun setBackgroundColor(color: Int) {
        backgroundColor = color
    }

    /**
     * Replaces every view listener with the one given, while the chooser listeners added through
     * addListener are kept.
     */
    override fun setItem(listener: Any?) {
        listeners.searchListener = null
        listeners.titleListener = null
        listeners.itemListeners.clear()
        data().searchRequested = false
        addItem(listener)
    }

    override fun removeItem(listener: Any?) {
        // Compared by equality, so a listener holding several roles is removed from each of them.
        if (listeners.searchListener == listener) {
            listeners.searchListener = null
        }
        if (listeners.titleListener == listener) {
            listeners.titleListener = null
        }
        listeners.itemListeners.remove(listener)

        super.removeItem(listener)
    }

    /**
     * The checks are independent, so one object can be the search panel, the title callback and an
     * item view at the same time.
     */
    override fun addItem(listener: Any?) {
        if (listener is PanelController) {
            listeners.searchListener = listener
        }

        if (listener is ResultCallbacks) {
            listeners.titleListener = listener
        }
        if (listener is PartChooserView) {
            listeners.itemListeners.add(listener)
        }

        super.addItem(listener)
    }

    override fun addListener(listener: controllers.ChooserListener) {
        listeners.chooserListeners.add(listener)
    }

    override fun removeListener(listener: controllers.ChooserListener) {
        listeners.chooserListeners.remove(listener)
    }

    override fun setFilter(filter: String) {
        if (!isViewDisplayed) return

        data().filter = filter
        refreshSearchCountUi()
    }

    override fun setSearchActive(active: Boolean) {
        // Only a real change acts. The count is fetched only when search turns on, but the
        // selection is refreshed in both directions.
        if (data().sectionFlags.searchActive != active) {
            data().sectionFlags.searchActive = active

            if (active) {
                updateSearchCount()
            }
            refreshSelection()
        }
    }

    override fun getSelectedShade(): AccessoryState? = data().accessoryState

    override fun onPartChooserItemSelected(
        item: PartChooserItem,
        count: Int,
    ) {
        // Nothing happens until a section state exists. Only accessories are handled here, and any
        // other type throws.
        val selectedChooser = data().sectionState ?: return
        when (chooserType) {
            ChooserSection.ACCESSORIES -> {
                AppController.getInstance()
                    .chooserModel()
                    .selectItem(item, selectedChooser)
                AppController.getInstance().chooserModel().trackChoice(item, selectedChooser)
            }
            else -> throw IllegalArgumentException("Unsupported chooser type : ${chooserType?.name}")
        }
    }

    override fun onPartChooserItemDeselected(
        item: PartChooserItem,
        count: Int,
    ) {
        // Despite the name, this is the tap handler for all three chooser types: a tap on an
        // already selected item deselects it, and any other tap applies the item.
        when (chooserType) {
            ChooserSection.ACCESSORIES,
            ChooserSection.SHADES,
            ChooserSection.THEMES,
            -> {
                val selectedChooser = data().sectionState ?: return
                val option = data().guidance?.currentItem()?.entryFor(data())?.option
                // The auto-apply mode comes from the current guidance entry's option. Without an
                // option it falls back to AutoApplyMode.DEFAULT.
                val autoApply = option != null && option.autoApplyEnabled

                val selectedItems = getChooserItems()
                val isDeselected = selectedItems.contains(item)
                val allowReselect = getBoolResource(R.bool.enable_part_chooser_reselect)
                // When reselect is enabled by resource, tapping a selected item applies it again
                // instead of deselecting it.
                if (isDeselected && !allowReselect) {
                    AppController.getInstance().chooserModel().deselectItem(item)
                    // Passes the list read before the deselect, with show true because the item
                    // was in it.
                    applySelection(selectedItems, isDeselected, isShade = true)
                } else {
                    val defaultMode =
                        if (autoApply) {
                            AppController.getInstance().settings().defaultAutoApplyMode()
                        } else {
                            AutoApplyMode.DEFAULT
                        }
                    AppController.getInstance().chooserModel().applyPartChoice(item, selectedChooser, defaultMode)
                    AppController.getInstance().chooserModel().trackChoice(item, selectedChooser)

                    // Rebuilt after the model change, so the title and the item views reflect the
                    // new choice before it is applied.
                    val newSelectedItems = getPartChoosers()
                    if (!newSelectedItems.isEmpty()) {
                        applySelection(newSelectedItems, false, isShade = true)
                    }
                }
            }
            else -> throw IllegalArgumentException("Unsupported chooser type : ${chooserType?.name}")
        }
    }

    override fun onSearchResultSelected(
        item: ItemText,
        count: Int,
    ) {
        // The entry's position in entries becomes the guidance id. An entry not found there gives
        // -1.
        if (!isViewDisplayed) return
        val controller = data().guidance ?: return
        controller.click(ChooserGuidance(data().entries.indexOf(item.entry).toLong(), item))
    }

    /**
     * Only clears the search request flag; nothing is reloaded here.
     */
    override fun showShades() {
        data().searchRequested = false
    }

    /**
     * Forces a reload through loadData, which also hides the parts until the load finishes.
     */
    override fun hideShades() {
        data().pendingLoad = true
        loadData()
    }

    override fun onNavigationUpdated(newNavigation: ArrayList<ChooserGuidance>) {
        val info = data().guidance?.currentItem() ?: return
        val itemText = info.entryFor(data())
        // A missing option gives section id 0. The category is read only when an entry exists, so
        // the shade search is narrowed only then.
        val secId = itemText?.option?.sectionId ?: 0L
        val catId = itemText?.let { info.categoryId() }
        if (catId != null) {
            data().shadeSearch()?.setSectionAndCategory(secId, catId)
        }

        if (info.section.displaysSearchResults() && data().isSearchAllowed()) {
            // Load unless the results of this category are already known
            if (catId == null || !data().entriesBySection.containsKey(catId)) {
                data().pendingLoad = true
                loadData()
            }
        }
    }

    /**
     * For accessories only the first item is applied, and only if its part is an accessory. Shades
     * and themes apply the whole current configuration, and do nothing when none is set.
     */
    private fun applySelection(
        selectedItems: List<PartChooserItem>,
        show: Boolean,
        isShade: Boolean,
    ) {
        when (chooserType) {
            ChooserSection.ACCESSORIES -> {
                selectedItems.firstOrNull()?.let { first ->
                    if (first.part().partType() === ModelType.accessory) {
                        // Whether applying the accessory may open the shade chooser
                        val allowAutoShade =
                            if (isShade) {
                                openShadeChooserOnFirstClick
                            } else {
                                autoApply && useShadeChooserAsDefault
                            }
                        AppController.getInstance()
                            .applyAccessory(
                                first.part() as Accessory,
                                show,
                                allowAutoShade,
                            )
                    }
                }
            }
            ChooserSection.SHADES,
            ChooserSection.THEMES,
            -> data().configuration?.let { AppController.getInstance().applyShades(it) }
            else -> throw IllegalArgumentException("Unsupported chooser type : ${chooserType?.name}")
        }
    }

    /**
     * Both conditions must hold: search allowed for the data, and a current guidance item that
     * shows search results.
     */
    override fun isShadesReady(): Boolean = data().isSearchAllowed() && isSearchDisplayed()

    private fun isSearchDisplayed(): Boolean {
        // After a configuration change the guidance item is ignored, so search reads as not
        // displayed until configurationChanged is cleared.
        val section =
            if (data().configurationChanged) {
                null
            } else {
                data().guidance?.currentItem()
            }
        return data().sectionFlags.searchEnabled && section != null && section.section.displaysSearchResults()
    }
    // endregion

    private class Listeners {
        var searchListener: PanelController? = null

        var titleListener: ResultCallbacks? = null

        /**
         * Concurrent sets let listeners be added or removed while another thread iterates them in
         * refreshView or loadData.
         */
        val itemListeners: MutableSet<PartChooserView> = Sets.newConcurrentHashSet<PartChooserView>()

        /** The chooser panels showing this chooser. */
        val chooserListeners: MutableSet<controllers.ChooserListener> = Sets.newConcurrentHashSet()
    }

    // region >----------------------------ENUMS----------------------------------------------------
    enum class LoadType {
        /** Loading the chooser data */
        DATA,

        /** Counting the search results */
        SEARCH_COUNT,
        ;
    }

    /**
     * Each key is passed through prefixedKey before use, so several controllers can save into one
     * Bundle without clashing.
     */
    companion object {
        private const val CONFIGURATION_KEY = "ChooserController_CONFIGURATION_KEY"
        private const val SURFACE_TO_FILL_KEY = "ChooserController_SURFACE_TO_FILL_KEY"
        private const val GUIDANCE_KEY = "ChooserController_GUIDANCE_KEY"
        private const val SECTION_KEY = "ChooserController_GUIDANCE_SECTION_KEY"
        private const val VIEW_KEY = "ChooserController_VIEW_CONFIGURATION_KEY"
    }
}
