/*
 * Runs the part-chooser panel: a fragment that keeps a list of tabs (section tabs for themes,
 * accessories and shades, plus target tabs), shows them in a RecyclerView through
 * ChooserTabsAdapter, and puts the selected tab's navigation fragment into the main content area.
 * Section controllers are fetched in onAttach and call back through the listener methods.
 * onSectionsChanged passes their data to updateSections, which rebuilds the tab list. refreshTabs
 * then redisplays the list and picks a default tab, and selectTab records the choice and swaps the
 * child fragment on the UI thread. Navigation fragments are cached per tab and dropped once their
 * tab leaves the list, and the holder's shown flags make each animation run only when visibility
 * flips.
 */
package com.talrerel.osmose.android.activities.fragments.visualization.choosers

import accessories.AccessoryListener
import app.chooser.ChooserClickListener
import actions.TargetDataProvider
import actions.TargetViewUpdater
import adapters.ChooserTabsAdapter
import android.content.Context
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import app.controller.AppController as App
import app.Refresher
import configurator.ChooserModel
import app.menu.MenuItem as ChooserTab
import app.menu.MainMenuItem as MainMenuTab
import app.menu.ConfigurationItem as SectionTab
import app.menu.ConfigurableItem as TargetsTab
import clicks.CloseClickListener
import com.talrerel.osmose.android.activities.fragments.HolderFragment as BaseFragment
import com.talrerel.osmose.android.activities.fragments.visualization.choosers.navigation.ChooserNavigationAccessories
import com.talrerel.osmose.android.activities.fragments.visualization.choosers.navigation.ChooserNavigationReselect
import com.talrerel.osmose.android.activities.fragments.visualization.choosers.navigation.ChooserNavigationReselectDefault
import com.talrerel.osmose.android.activities.fragments.visualization.choosers.navigation.ChooserNavigationShades
import com.talrerel.osmose.android.activities.fragments.visualization.choosers.navigation.ChooserNavigationTargets
import com.talrerel.osmose.android.activities.fragments.visualization.choosers.navigation.ChooserNavigationThemes
import com.talrerel.osmose.android.activities.fragments.visualization.choosers.navigation.ChooserNavigation_Base
import com.talrerel.osmose.android.sofadreams.R
import com.talrerel.osmose.android.util.AnimationKind as Animation
import com.talrerel.osmose.android.util.AnimationMode
import com.talrerel.osmose.android.util.recycler.ItemAdapter
import com.talrerel.osmose.android.util.recycler.SelectionManager
import com.talrerel.osmose.android.util.views.TalrerelImageButton
import com.talrerel.osmose.android.util.views.TalrerelImageView
import com.talrerel.osmose.android.util.views.TalrerelTextView
import com.talrerel.osmose.android.util.views.layouts.TalrerelFrameLayout
import com.talrerel.osmose.android.util.views.layouts.TalrerelLinearLayout
import com.talrerel.osmose.core.model.interfaces.Modifiable
import com.talrerel.osmose.core.model.objects.runtime.configuration.ConfigurableTarget
import com.talrerel.osmose.core.model.objects.server.Accessory
import com.talrerel.osmose.core.model.objects.server.AssemblyLocation
import com.talrerel.osmose.core.model.utils.parts.AutoApplyMode
import app.home.contract.ConfigurationController as ChooserController
import controllers.ChooserListener
import events.EventListener
import holders.ViewHolderBase as FragmentViewHolder
import menus.MainMenuOpener
import guidance.ChooserGuidance as NavigationPage
import recyclers.RecyclerBinder
import states.StateMachine
import toggles.ToolsOpenerClickListener
import app.controller.actions.ToolboxTarget as ConfigurationToolboxTarget
import utils.ResourceStrings as Strings
import utils.ViewAnimator
import utils.ViewUtils
import widgets.TitleBar

/**
 * Listens both to the app controller and to every section controller. Both registrations are made
 * in onAttach and undone in onDetach, so callbacks only arrive while the fragment is attached.
 */
class Chooser_Container :
    BaseFragment<Chooser_Container.ChooserViewHolder>(),
    AccessoryListener,
    ChooserListener,
    ItemAdapter.Listener,
    EventListener {

    /**
     * Holds the accessories, shades and themes controllers under their section, and the targets
     * controller under the null key. The map is filled in onAttach and cleared in onDetach, so
     * lookups after detach return null.
     */
    val sectionControllers: MutableMap<ChooserModel.Section?, ChooserController> = LinkedHashMap()
    /**
     * Read once from the arguments that newInstance sets; the cast fails if the fragment was built
     * without them.
     */
    val toolboxTarget: ConfigurationToolboxTarget by lazy {
        arguments?.getSerializable("ToolChooserTargetKey") as ConfigurationToolboxTarget
    }
    /**
     * Resource switch that, with an in-app-config target lacking a configurable target, turns on
     * sections mode.
     */
    private val threeTabsEnabled: Boolean by lazy { resources.getBoolean(R.bool.activate_part_chooser_threetabs) }
    /**
     * Stays null until the first setConfigurationTarget call, so that first call never clears the
     * in-app configuration.
     */
    private var lastTarget: ConfigurationToolboxTarget? = null
    var currentTarget: ConfigurationToolboxTarget? = null
    var chooserState: ChooserModel.State? = null
    /**
     * updateSections builds section tabs only for sections in this list; a section missing from it
     * gets no tabs.
     */
    val sectionOrder: MutableList<ChooserModel.Section> = ArrayList()
    var adapter: ChooserTabsAdapter? = null
    private var selectionManager: SelectionManager<ChooserTabsAdapter.TabItem>? = null
    /**
     * Tabs built from the controllers' data. The main-menu tab that refreshTabs may put in front
     * is only in the displayed list, never here.
     */
    val tabs: MutableList<ChooserTab> = ArrayList()
    /**
     * The highlighted tab. selectTab only stores a tab that is in tabs, so it can differ from
     * currentTab: a MODULES tab is highlighted but opens a target instead of becoming current.
     */
    private var selectedTab: ChooserTab? = null
    var currentTab: ChooserTab? = null
    /**
     * Set when selectNextSection finds no shades tab yet. updateSections retries once the shades
     * section arrives, and selectTab and resetChooser clear the flag.
     */
    private var pendingSectionReset = false
    /**
     * Navigation fragment per tab, built lazily by getNavigation and pruned at the end of
     * refreshTabs.
     */
    val navigationCache: MutableMap<ChooserTab, ChooserNavigation_Base> = LinkedHashMap()
    val fullscreenEnabled: Boolean by lazy { resources.getBoolean(R.bool.enable_part_chooser_fullscreen) }
    /**
     * Tabs are never shown in fullscreen, whatever the display resource says.
     */
    val tabsVisible: Boolean by lazy {
        !fullscreenEnabled && resources.getBoolean(R.bool.display_part_chooser_tabs)
    }


    /**
     * In BOTH mode a replaced accessory moves the panel to the shades tab; in other modes nothing
     * happens.
     */
    override fun onAccessoryReplaced(accessory: Accessory) {
        withView {
            val state = chooserState
            if (state != null && state.mode == ChooserModel.State.Mode.BOTH) {
                selectNextSection()
            }
        }
    }


    override fun onNavigationChanged() {
        updateNavigationButtons()
    }


    /**
     * Resets only when the removed accessory sat on the part being chosen, meaning the owner id
     * and the parent id of its location both match.
     */
    override fun onAccessoryRemoved(ownerId: Long, accessory: Accessory) {
        withView {
            chooserState?.part?.let { part ->
                if (part.ownerId == ownerId && part.parentId == accessory.relationship().location().parentId) {
                    resetChooser()
                }
            }
        }
    }


    /**
     * Only sections mode stores target data; this puts a new provider under the same key each
     * time.
     */
    override fun onTargetsDataChanged() {
        if (isSectionsMode()) {
            storeTargetData(toolboxTarget, false)
        }
    }


    override fun onSectionsChanged(data: ChooserModel.SectionState?) {
        updateSections(data)
        // The shade tools depend on the shades controller's flags, so only a shades update
        // refreshes them.
        if (data?.section == ChooserModel.Section.SHADES) updateShadeTools()
    }


    /** Shows the shade tools the shades section offers (rotation, opacity) while the panel shows shades only. */
    private fun updateShadeTools() {
        // Returns without touching the view when there is no shades controller, as after onDetach
        // clears the map.
        val flags = sectionControllers[ChooserModel.Section.SHADES]?.data()?.sectionFlags ?: return
        // A null target or type makes this false, so the tools are treated as not shades-only.
        val shadesOnly = currentTarget?.type?.includeAccessories == false
        withViewOnUiThread { ChooserVisibilityUpdate(this, shadesOnly, flags.rotationEnabled, flags.opacityEnabled).invoke() }
    }


    /**
     * Tapping the already selected tab leaves the selection alone and hands a reselect action to
     * the current tab's navigation.
     */
    override fun onTabClicked(tab: ChooserTab) {
        if (selectedTab == tab) {
            currentTab?.let {
                val navigation = getNavigation(it)
                navigation.withViewOrDefault(
                    ChooserNavigationReselectDefault(navigation),
                    ChooserNavigationReselect(navigation),
                )
            }
        } else {
            // Outside sections mode, when the panel is required, tapping the targets tab reloads
            // the configuration target instead of selecting the tab.
            if (tab.type == ChooserTab.MenuItemType.CONFIGURABLE_TARGETS && !isSectionsMode() && hidePanelIfNeeded()) {
                return
            }
            selectTab(tab)
        }
    }


    override fun onTopSelectionChanged() {
        withView {
            val selection = navigationState()?.selectionText
            val isCodePanelVisible = selection != null
            // Animates only when visibility actually flips, using the holder's flag as the last
            // shown state.
            if (topSelectionShown != isCodePanelVisible) {
                if (isCodePanelVisible) {
                    // Old text is cleared before expanding so it does not show during the expand
                    // animation; the new text is set just below.
                    topSelection.text = null
                }
                ViewAnimator.of(
                    topSelection,
                    if (isCodePanelVisible) Animation.EXPAND_HEIGHT else Animation.COLLAPSE_HEIGHT,
                ).start()
                topSelectionShown = isCodePanelVisible
            }
            if (selection != null) {
                ViewUtils.setText(topSelection, selection)
            }
        }
    }


    /**
     * Returns true when it reloaded the toolbox target, so callers such as onBackPressed and
     * onTabClicked can stop there.
     */
    fun hidePanelIfNeeded(): Boolean {
        if (isPanelRequired()) {
            setConfigurationTarget(toolboxTarget)
            return true
        }
        return false
    }


    fun selectNextSection() {
        // Picks the first shades section tab. If none exists yet, the request is remembered and
        // replayed by updateSections once the shades tabs arrive.
        val shadesTab = tabs.firstOrNull { it is SectionTab && it.accessory == ChooserModel.Section.SHADES }
        if (shadesTab == null) {
            pendingSectionReset = true
            return
        }
        selectTab(shadesTab)
    }


    /**
     * Builds each tab's navigation once and caches it. Accessory and shade navigations get the tab
     * id under "TargetedSection", and targets navigations get the tab type. Any other tab kind,
     * such as a MainMenuTab, throws.
     */
    fun getNavigation(tab: ChooserTab): ChooserNavigation_Base {
        return navigationCache.getOrPut(tab) {
            when (tab) {
                is SectionTab -> {
                    // The when has no else, so it covers every Section value.
                    when (tab.accessory) {
                        ChooserModel.Section.THEMES -> ChooserNavigationThemes()
                        ChooserModel.Section.ACCESSORIES -> ChooserNavigationAccessories().apply {
                            arguments = Bundle().apply { putLong("TargetedSection", tab.id) }
                        }
                        ChooserModel.Section.SHADES -> ChooserNavigationShades().apply {
                            arguments = Bundle().apply { putLong("TargetedSection", tab.id) }
                        }
                    }
                }
                is TargetsTab -> ChooserNavigationTargets().apply {
                    arguments = Bundle().apply {
                        putSerializable("ChooserNavigationTabType", tab.tabType)
                    }
                }
                else -> throw IllegalArgumentException("Unsupported chooser tab $tab")
            }
        }
    }


    /**
     * Returns the data of the controller behind currentTab: a section's own controller, the
     * targets controller (null key) for a targets tab, and nothing for the main-menu tab or when
     * no tab is current.
     */
    fun navigationState(): ChooserController.ConfigurationControllerData? {
        val tab = currentTab ?: return null
        val controller = when (tab) {
            is SectionTab -> sectionControllers[tab.accessory]
            is TargetsTab -> sectionsController()
            is MainMenuTab -> null
            else -> throw IllegalArgumentException("Unsupported chooser tab $tab")
        }
        return controller?.data()
    }


    /**
     * BOTH counts as the accessories section, and both shade modes as shades. A null state or any
     * other mode gives null, which refreshTabs uses to show no empty text.
     */
    fun chooserSection(): ChooserModel.Section? {
        return when (chooserState?.mode) {
            ChooserModel.State.Mode.BOTH, ChooserModel.State.Mode.ACCESSORIES -> ChooserModel.Section.ACCESSORIES
            ChooserModel.State.Mode.ACCESSORY_SHADES, ChooserModel.State.Mode.STRUCTURE_SHADES -> ChooserModel.Section.SHADES
            ChooserModel.State.Mode.THEMES -> ChooserModel.Section.THEMES
            else -> null
        }
    }


    /**
     * Same test as isPanelRequired plus the three-tabs resource, so sections mode always implies
     * the panel is required, but not the reverse.
     */
    fun isSectionsMode(): Boolean {
        return toolboxTarget.type.usesInAppConfig && getTargetOf(toolboxTarget) == null && threeTabsEnabled
    }


    fun isPanelRequired(): Boolean {
        return toolboxTarget.type.usesInAppConfig && getTargetOf(toolboxTarget) == null
    }


    /**
     * Only a TARGET_SHADES_IN_APP_CONFIG target yields its configurable target; every other type
     * gives null.
     */
    fun getTargetOf(target: ConfigurationToolboxTarget): ConfigurableTarget? {
        return if (target.type != ConfigurationToolboxTarget.TargetType.TARGET_SHADES_IN_APP_CONFIG) null else target.configurableTarget
    }


    /**
     * The in-app configuration is cleared only from the second call on, and only when the new
     * target uses it. The view update then runs on the UI thread with the force flag.
     */
    fun setConfigurationTarget(configurationTarget: ConfigurationToolboxTarget, forceRefresh: Boolean = false) {
        if (lastTarget != null && configurationTarget.type.usesInAppConfig) {
            App.configurator().clearInAppConfiguration()
        }
        lastTarget = configurationTarget
        withViewOnUiThread(TargetViewUpdater(configurationTarget, this, forceRefresh))
    }


    /**
     * Stores a data provider for the target under a fixed key in the fragment's state store.
     */
    fun storeTargetData(target: ConfigurationToolboxTarget, forceRefresh: Boolean) {
        stateStore.put("ChooserConfigurableTargetDataKey", TargetDataProvider(target, this, forceRefresh))
    }


    /**
     * Rebuilds the highlight from scratch. Outside sections mode the adapter's first item is also
     * selected, which is why the manager uses multiple selection; selectedTab is then wrapped in a
     * new TabItem to select it.
     */
    fun refreshSelection() {
        val selectionManager = selectionManager ?: return
        selectionManager.clear()
        val adapter = adapter!!
        if (!isSectionsMode()) {
            adapter.items(false).firstOrNull()?.let { selectionManager.select(it, true) }
        }
        selectedTab?.let { selectionManager.select(adapter.TabItem(it), true) }
    }


    fun removeSectionTabs(section: ChooserModel.Section) {
        tabs.removeAll(SectionTabPredicate(section))
    }


    /**
     * Drops the shades tabs and any pending shades selection, redisplays the tabs (which may pick
     * a new default), then runs the reset on the view.
     */
    fun resetChooser() {
        removeSectionTabs(ChooserModel.Section.SHADES)
        pendingSectionReset = false
        refreshTabs()
        withView { ResetChooserAction(this).invoke() }
    }


    /**
     * The targets controller is the one registered under the null key.
     */
    fun sectionsController(): ChooserController? {
        return sectionControllers[null]
    }


    private fun updateNavigationButtons() {
        withViewOnUiThread(NavigationButtonsUpdater(this))
    }


    private fun handleBackWithoutView(): Boolean {
        return false
    }


    /**
     * Does nothing before onCreate has created the adapter.
     */
    fun refreshTabs() {
        val adapter = adapter
        if (adapter != null) {
            // Animate the tabs and prompt display
            withViewOnUiThread {
                // Shows the tab strip only when tabs are allowed and there is at least one; the
                // fade runs only when that differs from the last shown state.
                val showTabs = tabsVisible && tabs.isNotEmpty()
                if (tabsShown != showTabs) {
                    ViewAnimator.of(recycler, if (showTabs) Animation.ALPHA_IN else Animation.ALPHA_OUT).start()
                    tabsShown = showTabs
                }
                val mode: AnimationMode
                val animation: Animation
                // With no tabs, the empty view fades in with a message for the chooser's section;
                // with tabs it is hidden at once, with no animation.
                if (tabs.isEmpty()) {
                    mainEmptyView.text = when (chooserSection()) {
                        ChooserModel.Section.ACCESSORIES -> Strings.getString(this, R.string.no_accessory)
                        ChooserModel.Section.SHADES, ChooserModel.Section.THEMES -> Strings.getString(this, R.string.no_shade)
                        else -> null
                    }
                    mode = AnimationMode.ANIMATE
                    animation = Animation.ALPHA_IN
                } else {
                    mode = AnimationMode.INSTANT
                    animation = Animation.ALPHA_OUT
                }
                val animator = ViewAnimator.of(mainEmptyView, animation)
                animator.setMode(mode)
                animator.start()
            }

            // Update the tabs
            val displayedTabs = ArrayList<ChooserTab>()
            // Outside sections mode, the first themes section tab or targets tab serves as the
            // main menu. If there is none and the resource asks for one, a MainMenuTab is created
            // and put first in the displayed list only.
            val mainMenu: ChooserTab?
            if (!isSectionsMode()) {
                var menu = tabs.firstOrNull {
                    if (it is SectionTab) it.accessory == ChooserModel.Section.THEMES else it is TargetsTab
                }
                if (menu == null && resources.getBoolean(R.bool.display_part_chooser_main_menu)) {
                    menu = MainMenuTab(!toolboxTarget.type.includeAccessories)
                    displayedTabs.add(menu)
                }
                mainMenu = menu
            } else {
                mainMenu = null
            }
            displayedTabs.addAll(tabs)
            // Tab objects are reused between refreshes, so the icon and text settings are reset
            // before the main menu is styled again.
            displayedTabs.forEach {
                it.iconified = false
                it.showText = true
            }
            // When iconified, the main-menu tab keeps its text only while tabs holds exactly one
            // entry; with two tabs it shows the icon alone.
            if (mainMenu != null && resources.getBoolean(R.bool.iconify_part_chooser_tabs)) {
                mainMenu.iconified = true
                mainMenu.showText = tabs.size == 1
            }
            val tabItems = displayedTabs.map { adapter.TabItem(it) }
            // The new items are handed to the recycler's post queue, so the adapter update runs
            // after the current frame.
            adapter.recyclerView.post(androidx.constraintlayout.motion.widget.a_2(adapter, tabItems))

            // Make sure a tab is selected
            var reselect = !tabs.contains(selectedTab)
            if (!isSectionsMode() && !reselect && tabs.size > 1) {
                if (currentTab?.type == ChooserTab.MenuItemType.CONFIGURABLE_TARGETS) {
                    reselect = true
                }
            }
            if (reselect) {
                // Prefers the first non-targets tab when any section tab exists, otherwise the
                // first tab. With no tabs this passes null, and selectTab then removes the content
                // fragment.
                val hasSectionTab = tabs.firstOrNull { it !is TargetsTab } != null
                val defaultTab: ChooserTab? =
                    if (hasSectionTab) tabs.firstOrNull { it.type != ChooserTab.MenuItemType.CONFIGURABLE_TARGETS }
                    else tabs.firstOrNull()
                // Closing search is allowed only when leaving a targets tab.
                selectTab(
                    defaultTab, refreshNow = true, allowCloseSearch = currentTab?.type == ChooserTab.MenuItemType.CONFIGURABLE_TARGETS
                )
            }

            // Keys are copied into a filtered list first, so removing entries never changes the
            // map while its keys are being iterated; the current tab's navigation is kept even if
            // its tab is gone.
            navigationCache.keys.filter { tab ->
                !tabs.contains(tab) && currentTab != tab
            }
                .forEach { tab ->
                    navigationCache.remove(tab)
                }
        }
    }


    /**
     * The main-menu tab never becomes current: it opens the menu in the current tab's navigation.
     * A MODULES targets tab is highlighted, then opens the self-replacement target and returns.
     * Reselecting the current tab does nothing more. Any other change clears every controller's
     * selections and swaps the child fragment.
     */
    fun selectTab(tab: ChooserTab?, refreshNow: Boolean = false, allowCloseSearch: Boolean = false) {
        if (tab?.type == ChooserTab.MenuItemType.MAIN_MENU) {
            currentTab?.let {
                val navigation = getNavigation(it)
                navigation.withView(MainMenuOpener(navigation))
            }
            return
        }
        // A tab outside the list, such as a section tab in sections mode, can become current
        // without being highlighted.
        if (tabs.contains(tab)) {
            selectedTab = tab
        }
        if (tab is TargetsTab && tab.tabType == TargetsTab.ConfigurableTab.MODULES) {
            sectionsController()?.data()?.targets?.selfReplacement?.let {
                App.configurator().openTarget(it)
            }
            return
        }
        if (currentTab == tab) {
            return
        }
        currentTab = tab
        pendingSectionReset = false
        // Selections from the previous tab would otherwise remain in its controller, since every
        // controller's selection list is cleared here.
        for ((_, controller) in sectionControllers) {
            controller.data().selections.clear()
        }
        withViewOnUiThread {
            refreshSelection()
            updateNavigationButtons()
            if (tab != null) {
                editChildFragments(ChooserFragmentReplacement(refreshNow, allowCloseSearch, this, this@Chooser_Container, tab))
            } else {
                // With no tab to show, whatever fragment occupies the main content is removed.
                val fragment = childFragmentManager.findFragmentById(mainContent.id)
                if (fragment != null) {
                    editChildFragments(FragmentRemoval(fragment))
                }
            }
        }
    }


    /**
     * controllerProvider must already be set at this point, because each lookup uses !!. The
     * targets controller goes under the null key, and the panel listens to all four controllers.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        App.getInstance().registerListener(this)
        sectionControllers[ChooserModel.Section.ACCESSORIES] =
            controllerProvider!!.getController(ChooserNavigationAccessories.sectionType) as ChooserController
        sectionControllers[ChooserModel.Section.SHADES] =
            controllerProvider!!.getController(ChooserNavigationShades.sectionType) as ChooserController
        sectionControllers[ChooserModel.Section.THEMES] =
            controllerProvider!!.getController(ChooserNavigationThemes.sectionType) as ChooserController
        sectionControllers[null] =
            controllerProvider!!.getController(ChooserNavigationTargets.sectionType) as ChooserController
        sectionControllers.values.forEach {
            it.addListener(this)
        }
    }


    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // Adapter and selection manager live as long as the fragment, not its view, so they
        // survive view recreation.
        adapter = ChooserTabsAdapter(
            this,
            this,
        )
        selectionManager = SelectionManager(
            adapter!!,
            SelectionManager.Mode.MULTIPLE_SELECTION,
        )
    }


    /**
     * Marks every controller as embedded and gives it the panel background before the layout is
     * inflated.
     */
    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?): View? {
        val backgroundColor =
            if (fullscreenEnabled) R.color.part_chooser_background_fullscreen else R.color.part_chooser_background
        sectionControllers.values.forEach {
            it.data().embedded = true
            it.setBackgroundColor(backgroundColor)
        }
        val view = inflateLayout(inflater, group, bundle, R.layout.fragment_part_chooser__container)
        withView {
            val layoutParams = root.layoutParams
            val sectionsLayoutParams = mainContent.layoutParams
            if (fullscreenEnabled) {
                // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: fullscreen fills both axes, and
                // portrait spans the width with a fixed content height.
                layoutParams.width = -1
                layoutParams.height = -1
                sectionsLayoutParams.width = -1
                sectionsLayoutParams.height = -1
            } else if (isPortrait) {
                layoutParams.width = -1
                layoutParams.height = -2
                sectionsLayoutParams.width = -1
                sectionsLayoutParams.height =
                    resources.getDimensionPixelOffset(R.dimen.part_chooser_height)
            } else {
                // In landscape the content width depends on the column count. BOTH takes the
                // larger of the accessories and shades counts, so for example 2 and 3 give 3,
                // which is more than 1 and picks the wide dimension.
                val columns = when (chooserState?.mode) {
                    null -> 1
                    ChooserModel.State.Mode.ACCESSORIES ->
                        resources.getInteger(R.integer.part_chooser_accessories_recyclers_columns)
                    ChooserModel.State.Mode.ACCESSORY_SHADES, ChooserModel.State.Mode.STRUCTURE_SHADES ->
                        resources.getInteger(R.integer.part_chooser_shades_recyclers_columns)
                    ChooserModel.State.Mode.THEMES ->
                        resources.getInteger(R.integer.part_chooser_themes_recyclers_columns)
                    ChooserModel.State.Mode.BOTH ->
                        Math.max(
                            resources.getInteger(R.integer.part_chooser_accessories_recyclers_columns),
                            resources.getInteger(R.integer.part_chooser_shades_recyclers_columns)
                        )
                    else -> throw IllegalArgumentException("Unsupported chooser mode : ${chooserState?.mode}")
                }

                layoutParams.width = -2
                layoutParams.height = -1
                sectionsLayoutParams.width =
                    resources.getDimensionPixelOffset(if (columns > 1) R.dimen.part_chooser_multiple_columns_width else R.dimen.part_chooser_width)
                sectionsLayoutParams.height = -1
            }
            background.setBackgroundResource(backgroundColor)
            toolsContainer.setBackgroundTint(AppCompatResources.getColorStateList(context, backgroundColor))
            toolsOpener.setBackgroundTint(AppCompatResources.getColorStateList(context, backgroundColor))
            titleBar.setBackground(backgroundColor)
            back.setOnClickListener(ChooserClickListener(this@Chooser_Container, 0))
            val panelCloser: View
            val button: View
            // With tabs displayed, the close button in the tabs line closes the panel and the
            // external one is hidden; without tabs the roles swap.
            if (resources.getBoolean(R.bool.display_part_chooser_tabs)) {
                panelCloser = closeButton
                button = externalClose
            } else {
                panelCloser = externalClose
                button = closeButton
            }

            panelCloser.visibility =
                if (fullscreenEnabled) View.GONE else View.VISIBLE
            panelCloser.setOnClickListener(CloseClickListener.INSTANCE)

            button.visibility = View.GONE

            titleBar.setFullscreen(fullscreenEnabled, false)
            searchButton.setOnClickListener(ChooserClickListener(this@Chooser_Container, 1))
            // The recycler is bound to the fragment's adapter, which must exist from onCreate, and
            // clicks on it come back through the adapter listener.
            val binder = RecyclerBinder.bind(recycler, this@Chooser_Container.adapter!!, 0)
            binder.setListener(this@Chooser_Container)
            addRecyclerBinder(binder)
            // Loads the target last, once listeners and the recycler are in place.
            setConfigurationTarget(toolboxTarget)
        }
        return view
    }


    /**
     * Undoes onAttach. Clearing the map makes later section lookups return null.
     */
    override fun onDetach() {
        App.getInstance().unregisterListener(this)
        sectionControllers.values.forEach {
            it.removeListener(this)
        }
        sectionControllers.clear()
        super.onDetach()
    }


    override fun onSelectionChanged() {
        refreshSelection()
    }


    /**
     * Ignored once detached. Null data clears all tabs; otherwise the tabs for data's section are
     * rebuilt, and only that section's tabs are replaced.
     */
    fun updateSections(data: ChooserModel.SectionState?) {
        if (isDetached) {
            return
        }

        if (data == null) {
            tabs.clear()
        }

        val sectionTabs = ArrayList<SectionTab>()
        if (data != null) {
            val section = data.section
            if (section in sectionOrder) {
                // Themes always gets one tab with a null option; accessories and shades get one
                // tab per option.
                val entries: List<ChooserModel.SectionOption?> = when (section) {
                    ChooserModel.Section.THEMES -> listOf(null)
                    ChooserModel.Section.ACCESSORIES, ChooserModel.Section.SHADES -> data.options
                }
                sectionTabs.addAll(entries.map { SectionTab(data, it) })
            }
            // In sections mode, the highlight follows the section that changed: shades maps to the
            // SHADES tab, and accessories to MODULES or ACCESSORIES.
            if (isSectionsMode()) {
                val sectionType = when (section) {
                    ChooserModel.Section.ACCESSORIES -> {
                        val part = data.part
                        val parentModifiable = part.parentModifiable
                        val isModularLocation = if (parentModifiable != null) {
                            val targetFilter = part.targets.firstOrNull()?.targetForCompatibility()
                            val location = parentModifiable.filteredTargets<AssemblyLocation>(
                                Modifiable.ModifiableType.ACCESSORIES,
                                targetFilter,
                            ).firstOrNull() as AssemblyLocation?
                            if (location != null) {
                                // The accessory tab counts as MODULES when the parent's first
                                // accessory location matching the part's first target is a modular
                                // location.
                                location.isModularLocation(
                                    parentModifiable.configuration()?.accessoryOnParentAndLocation(
                                        parentModifiable.idAsParent(), location.id()
                                    )
                                )
                            } else false
                        } else false
                        if (isModularLocation) TargetsTab.ConfigurableTab.MODULES else TargetsTab.ConfigurableTab.ACCESSORIES
                    }
                    ChooserModel.Section.SHADES -> TargetsTab.ConfigurableTab.SHADES
                    else -> null
                }
                tabs.firstOrNull { it is TargetsTab && it.tabType == sectionType }
                    ?.let { selectedTab = it }
            }
        }

        // In sections mode, tabs comes only from the targets data: MODULES when there is a
        // self-replacement, then ACCESSORIES and SHADES when those lists are non-empty. Section
        // tabs are never added to the list.
        if (isSectionsMode()) {
            tabs.clear()
            sectionsController()?.data()?.targets?.let { targetsData ->
                targetsData.selfReplacement?.let {
                    tabs.add(
                        TargetsTab(requireContext(), toolboxTarget.type, TargetsTab.ConfigurableTab.MODULES, it.name())
                    )
                }
                if (targetsData.otherTargets.isNotEmpty()) {
                    tabs.add(
                        TargetsTab(requireContext(), toolboxTarget.type, TargetsTab.ConfigurableTab.ACCESSORIES)
                    )
                }
                if (targetsData.shadeTargets.isNotEmpty()) {
                    tabs.add(
                        TargetsTab(requireContext(), toolboxTarget.type, TargetsTab.ConfigurableTab.SHADES)
                    )
                }
            }
            // The first new section tab, if any, becomes current; otherwise the highlighted
            // targets tab is selected.
            selectTab(sectionTabs.firstOrNull() ?: selectedTab)
            refreshTabs()
            return
        }

        // When the panel is required, one ALL targets tab is kept at the front; when it isn't,
        // every targets tab is removed.
        if (isPanelRequired()) {
            if (tabs.firstOrNull { it is TargetsTab } == null) {
                tabs.add(0, TargetsTab(requireContext(), toolboxTarget.type, TargetsTab.ConfigurableTab.ALL, null))
            }
        } else {
            tabs.removeAll(TypedTabPredicate)
        }

        if (data != null) {
            val section = data.section
            if (section in sectionOrder) {
                removeSectionTabs(section)
                tabs.addAll(sectionTabs)
                refreshTabs()
                // Replays a shades selection that selectNextSection could not make before the
                // shades tabs existed.
                if (section == ChooserModel.Section.SHADES && pendingSectionReset) {
                    selectNextSection()
                }
            }
        } else refreshTabs()
    }


    /**
     * In BOTH mode, back from any tab but the first returns to the first tab. Otherwise a required
     * panel reloads its target, and any other case falls to the default handling. Without a view
     * the result is false.
     */
    override fun onBackPressed(): Boolean {
        return withViewOrDefault({ handleBackWithoutView() }) { defaultValue ->
            val state = chooserState
            if (state != null) {
                if (state.mode == ChooserModel.State.Mode.BOTH) {
                    if (tabs.indexOf(currentTab) > 0 && tabs.isNotEmpty()) {
                        onTabClicked(tabs[0])
                        return@withViewOrDefault true
                    }
                }
                if (hidePanelIfNeeded()) {
                    return@withViewOrDefault true
                }
            }
            defaultValue()
        }
    }


    /**
     * Links the holder to this panel so the holder's static helpers can reach the fragment.
     */
    override fun createViewHolder(root: View): ChooserViewHolder {
        return ChooserViewHolder(root).also { it.panel = this }
    }


    /**
     * The given refreshables are ignored; every refresh goes to the app-wide refresh.
     */
    override fun refresh(vararg refreshables: Refresher.Refreshable) {
        App.getInstance().refreshAll()
    }


    /**
     * Only BOTH mode reacts. An accessory with shades replaces the shade tabs by asking the shades
     * controller to select shades for it, which needs a non-null part. An accessory without shades
     * resets the chooser.
     */
    override fun onAccessoryAdded(accessory: Accessory) {
        withView {
            val state = chooserState
            if (state != null && state.mode == ChooserModel.State.Mode.BOTH) {
                if (accessory.hasShades()) {
                    val section = ChooserModel.Section.SHADES
                    removeSectionTabs(section)
                    val part = ChooserModel.AccessoryState(state.part!!.ownerId, ChooserModel.AccessoryState.Kind.ACCESSORY, accessory)
                    sectionControllers[section]!!.selectShade(part)
                } else {
                    resetChooser()
                }
            }
        }
    }


    /**
     * False on a targets tab and when MODULES is highlighted; in every other case it follows
     * isPanelRequired.
     */
    override fun isBackToTargetsEnabled(): Boolean {
        if (currentTab?.type == ChooserTab.MenuItemType.CONFIGURABLE_TARGETS) {
            return false
        }

        val selected = selectedTab
        if (
            selected == null
            || selected !is TargetsTab
            || selected.tabType != TargetsTab.ConfigurableTab.MODULES
        )
            return isPanelRequired()

        return false
    }


    /**
     * Puts the guidance in the title bar, or clears it when there is no state, guidance is turned
     * off, or nothing is built.
     */
    override fun onGuidanceChanged() {
        withView {
            val bar = titleBar
            val data = navigationState()
            var guidance: String? = null
            if (data != null) {
                val ctx = context
                if (ctx.resources.getBoolean(R.bool.display_part_chooser_guidance)) {
                    val page = data.guidance?.currentItem()
                    // 20 is only the starting capacity; the builder grows as needed.
                    val builder = StringBuilder(20)
                    // Without a guidance page only the title is shown. Item and category pages
                    // show the subtitle first, falling back to the title, and the page's hint goes
                    // on a new line.
                    if (page == null) {
                        builder.append(data.title ?: "")
                    } else {
                        when (page.type) {
                            NavigationPage.GuidanceKind.ITEMS, NavigationPage.GuidanceKind.CATEGORIES_OF_SECTION -> {
                                data.subtitle?.let { builder.append(it) }
                            }
                            else -> {}
                        }
                        if (builder.isEmpty()) {
                            data.title?.let { builder.append(it) }
                        }
                        val hint = page.entryFor(data)
                        if (hint != null && hint.text.isNotEmpty()) {
                            if (builder.isNotEmpty()) {
                                builder.append('\n')
                            }
                            val text = hint.text
                            var sequence: CharSequence = text
                            // Keep only the last 40 characters, prefixed by an ellipsis
                            if (text.length > 40) {
                                val ellipsized = SpannableStringBuilder(sequence)
                                ellipsized.delete(0, ellipsized.length - 40)
                                ellipsized.insert(0, Strings.getString(ctx, R.string.inn_ellipsize_symbol))
                                sequence = ellipsized
                            }
                            builder.append(sequence)
                        }
                    }
                    if (builder.isNotEmpty()) {
                        guidance = builder.toString()
                    }
                }
            }
            bar.setText(guidance, true)
        }
    }


    override fun onStateChanged(state: StateMachine.State) {}

    /**
     * Finds the panel's views lazily, except the recycler and empty view, which setUp binds. Also
     * records the last animated state of each element.
     */
    class ChooserViewHolder(view: View) : FragmentViewHolder(view) {

        /**
         * These flags hold the last state each element was animated to; the updaters compare
         * against them so animations only run on a change.
         */
        var backShown = false

        var searchShown = false

        var topSelectionShown = false

        var tabsShown = false

        var toolsLocked = false

        var toolsOpened = false

        lateinit var recycler: RecyclerView

        lateinit var mainEmptyView: TalrerelTextView

        val background: View by lazy { findView(R.id.fragment_part_chooser_background) }

        val back: View by lazy { findView(R.id.fragment_part_chooser_back) }

        val externalClose: View by lazy { findView(R.id.fragment_part_chooser_external_close) }

        val closeText: View by lazy { findView(R.id.fragment_part_chooser_close_text) }

        val tabsLine: View by lazy { findView(R.id.fragment_part_chooser_tabs_line) }

        /**
         * The close and search buttons are looked up inside the tabs line, not from the root.
         */
        val closeButton: TalrerelImageButton by lazy {
            tabsLine.findViewById<TalrerelImageButton>(R.id.fragment_configurator_title_close_button)
        }

        val searchButton: TalrerelImageButton by lazy {
            tabsLine.findViewById<TalrerelImageButton>(R.id.fragment_configurator_title_search_button)
        }

        val titleBar: TitleBar by lazy { TitleBar(findView(R.id.fragment_configurator_close_title_container)) }

        val topSelection: TalrerelTextView by lazy {
            findView(R.id.fragment_part_chooser_top_selection) as TalrerelTextView
        }

        val mainContent: ViewGroup by lazy { findView(R.id.fragment_part_chooser_main_content) as ViewGroup }

        val tools: TalrerelLinearLayout by lazy { findView(R.id.fragment_part_chooser_tools) as TalrerelLinearLayout }

        val toolsContainer: TalrerelFrameLayout by lazy {
            findView(R.id.fragment_part_chooser_tools_container) as TalrerelFrameLayout
        }

        val toolsOpener: TalrerelLinearLayout by lazy {
            findView(R.id.fragment_part_chooser_tools_opener) as TalrerelLinearLayout
        }

        val toolsOpenerIcon: TalrerelImageView by lazy {
            findView(R.id.fragment_part_chooser_tools_opener_icon) as TalrerelImageView
        }

        val toolsOpenerText: TalrerelTextView by lazy {
            findView(R.id.fragment_part_chooser_tools_opener_text) as TalrerelTextView
        }

        val rotate: View by lazy { findView(R.id.fragment_part_chooser_rotate) }

        val rotateText: TextView by lazy { findView(R.id.fragment_part_chooser_rotate_text) as TextView }

        val rotateMinus: View by lazy { findView(R.id.fragment_part_chooser_rotate_icon_minus) }

        val rotatePlus: View by lazy { findView(R.id.fragment_part_chooser_rotate_icon_plus) }

        val opacity: SwitchCompat by lazy { findView(R.id.fragment_part_chooser_opacity) as SwitchCompat }

        val applyEverywhere: SwitchCompat by lazy {
            findView(R.id.fragment_part_chooser_apply_everywhere_toggle) as SwitchCompat
        }

        /** The panel this holder shows. */
        lateinit var panel: Chooser_Container

        /** The configuration instance the panel edits; -1 before a target is shown. */
        var instanceId: Long = -1L

        /** The first of the shade tools: the rotation. */
        fun firstView(): View = rotate

        /** The second of the shade tools: the opacity switch. */
        fun secondView(): View = opacity

        companion object {
            /** The block of [holder]'s shade tools. */
            @JvmStatic
            fun containerView(holder: ChooserViewHolder): View = holder.tools

            /** The tab selected in [holder]'s panel. */
            @JvmStatic
            fun selectedTab(holder: ChooserViewHolder): ChooserTab? = holder.panel.selectedTab

            /** Selects [tab] in [holder]'s panel and takes its navigation back to its first page. */
            @JvmStatic
            fun select(holder: ChooserViewHolder, tab: ChooserTab?) {
                holder.panel.selectTab(tab)
                // getNavigation may build a fresh navigation that isn't attached yet; only one
                // already added is sent back to its first page.
                tab?.let { holder.panel.getNavigation(it) }?.takeIf { it.isAdded }?.showFirstPage()
            }
        }


        /**
         * The recycler starts hidden with tabsShown false, so the first refreshTabs that has tabs
         * fades it in.
         */
        override fun setUp(bundle: Bundle?) {
            recycler = findView(R.id.fragment_configurator_title_tabs) as RecyclerView
            recycler.visibility = View.GONE
            // On tablets the tools block wraps its width; elsewhere it spans the full width.
            toolsContainer.layoutParams.width = if (isTablet) -2 else -1
            ViewUtils.roundCorners(
                toolsContainer,
                resources.getDimensionPixelOffset(R.dimen.button_rounded_radius).toFloat(),
                isTablet,
                isTablet,
            )
            tabsShown = false
            mainEmptyView = findView(R.id.fragment_part_chooser_main_emptyview) as TalrerelTextView
            mainEmptyView.visibility = View.GONE
            closeText.visibility =
                if (resources.getBoolean(R.bool.configurator_menu_button_texts)) View.VISIBLE else View.GONE
            titleBar.restore(bundle)
            toolsOpener.setOnClickListener(ToolsOpenerClickListener(this))
            applyEverywhere.text = Strings.getString(this, R.string.apply_everywhere)
            opacity.text = Strings.getString(this, R.string.doubled)
            rotateText.text = Strings.getString(this, R.string.rotate)
            val toolsText = Strings.getString(this, R.string.shade_tools)
            // A blank tools label hides the text view instead of showing empty space.
            if (toolsText.isBlank()) {
                toolsOpenerText.visibility = View.GONE
            } else {
                toolsOpenerText.visibility = View.VISIBLE
                toolsOpenerText.text = toolsText
            }
        }


        /**
         * Releases the title bar when the holder is released.
         */
        override fun release() {
            titleBar.onDestroy()
        }


        /**
         * The first call fills the shared saved value from the resource; later calls, from this or
         * any other panel, reuse the stored choice.
         */
        fun shouldOpenTools(): Boolean {
            var open = savedToolsOpen
            if (open == null) {
                open = resources.getBoolean(R.bool.auto_open_chooser_tools)
                savedToolsOpen = open
            }
            return open
        }


        /**
         * Does nothing when the state is unchanged. Otherwise it saves the choice for later
         * panels, animates the tools block and flips the arrow icon.
         */
        fun setToolsOpen(open: Boolean) {
            if (toolsOpened == open) {
                return
            }
            savedToolsOpen = open
            toolsOpened = open
            val animator = ViewAnimator.of(
                toolsContainer,
                if (toolsOpened) Animation.EXPAND_HEIGHT else Animation.COLLAPSE_HEIGHT,
            )
            animator.setMode(AnimationMode.ANIMATE)
            animator.start()
            toolsOpenerIcon.setImageResource(
                if (toolsOpened) R.drawable.ic_action_arrow_bottom else R.drawable.ic_action_arrow_top
            )
        }
    }

    companion object {
        /**
         * Shared by every panel instance; null until shouldOpenTools or setToolsOpen first sets
         * it.
         */
        private var savedToolsOpen: Boolean? = null

        /** The panel's own mode, as its stored settings' keys name it. */
        const val ROOT_MODE = "chooser"

        /** The settings key of the apply-everywhere toggle [toggleId] of the panel in [mode] on [instanceId]. */
        @JvmStatic
        fun applyEverywhereKey(mode: String, toggleId: Int, instanceId: Long): String =
            "${mode}_apply_everywhere_${toggleId}_$instanceId"

        /** Whether the panel in [mode] asks for the auto help when its box is [checked]: only its root does. */
        @JvmStatic
        fun autoHelpState(mode: String, checked: Boolean): Boolean = checked && mode == ROOT_MODE

        /** A chooser panel on [target]. */
        @JvmStatic
        fun newInstance(target: ConfigurationToolboxTarget): Chooser_Container =
            Chooser_Container().apply { arguments = Bundle().apply { putSerializable("ToolChooserTargetKey", target) } }

        /** The chooser panel shown in [activity], null when none is. */
        @JvmStatic
        fun getInstance(activity: androidx.fragment.app.FragmentActivity): Chooser_Container? =
            find(activity.supportFragmentManager.fragments)

        /**
         * Searches depth-first: each fragment is checked, then its children, before the next
         * sibling, so the first match in that order is returned.
         */
        private fun find(fragments: List<androidx.fragment.app.Fragment>): Chooser_Container? {
            for (fragment in fragments) {
                if (fragment is Chooser_Container) return fragment
                find(fragment.childFragmentManager.fragments)?.let { return it }
            }
            return null
        }

        /**
         * Maps the flag straight to forcing auto-apply on or off.
         */
        fun forcedAutoApplyMode(enabled: Boolean): AutoApplyMode {
            return if (enabled) AutoApplyMode.FORCE_AUTOAPPLY else AutoApplyMode.FORCE_NO_AUTOAPPLY
        }

        /**
         * When disabled the result is DEFAULT whatever the switch says; when enabled it follows
         * the switch.
         */
        fun toggleAutoApplyMode(enabled: Boolean, toggle: SwitchCompat): AutoApplyMode {
            return if (enabled) {
                if (toggle.isChecked) AutoApplyMode.FORCE_AUTOAPPLY else AutoApplyMode.FORCE_NO_AUTOAPPLY
            } else AutoApplyMode.DEFAULT
        }
    }
}
