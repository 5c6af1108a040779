package com.talrerel.osmose.android.activities.fragments.visualization.choosers.navigation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.chooser2.ChooserTargetsUpdater
import app.controller.AppController
import app.home.contract.ConfigurationController
import app.home.contract.NavigationController
import app.home.contract.PartChooserView
import app.menu.ConfigurableItem
import com.talrerel.osmose.android.activities.fragments.visualization.choosers.Chooser_Container
import com.talrerel.osmose.android.activities.fragments.visualization.choosers.navigation.content.ChooserConfigurableTargets
import com.talrerel.osmose.android.activities.fragments.visualization.choosers.navigation.content.Chooser_Base
import com.talrerel.osmose.android.adapters.SelectionAdapter
import com.talrerel.osmose.core.model.objects.runtime.PartChooserItem
import configurator.ChooserModel
import guidance.ChooserGuidance
import com.talrerel.osmose.android.util.AnimationMode

/**
 * The navigation of one tab of the chooser panel (themes, shades, accessories, targets): a page
 * the chooser container keeps per tab and hosts in that tab's own container view.
 */
abstract class ChooserNavigation_Base(
    /** Which chooser this navigation is (CHOOSER_THEMES, CHOOSER_SHADES...). */
    val navigationItem: NavigationController.NavigationItem,
) : Fragment(), PartChooserView, SelectionAdapter.Listener {

    /** The items the navigation lists, in the order of its rows. */
    private var items: List<PartChooserItem> = emptyList()

    /** The id of the section the navigation browses; 0 for the ones without a section. */
    abstract val targetedSection: Long

    /** Whether the navigation opens on a springboard before its items. */
    abstract val hasSpringboard: Boolean

    /** The page listing the configurable targets, for the navigation of the targets tab; null otherwise. */
    open val targetsConfiguration: guidance.ChooserGuidance?
        get() = null

    /** Whether the navigation shows the targets panel above its items. */
    open val hasTargetsPanel: Boolean
        get() = true

    /** The container view of the chooser panel this navigation is hosted in. */
    abstract fun getContainerId(): Int

    /** The chooser section this navigation lists; null for the targets. */
    private val section: ChooserModel.Section?
        get() = when (navigationItem) {
            NavigationController.NavigationItem.CHOOSER_THEMES -> ChooserModel.Section.THEMES
            NavigationController.NavigationItem.CHOOSER_SHADES -> ChooserModel.Section.SHADES
            NavigationController.NavigationItem.CHOOSER_ACCESSORIES -> ChooserModel.Section.ACCESSORIES
            else -> null
        }

    /** The controller of the navigation's section, from the chooser panel hosting it. */
    private fun controller(): ConfigurationController? =
        section?.let { (parentFragment as? Chooser_Container)?.sectionControllers?.get(it) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(inflater.context).apply {
            id = getContainerId()
            layoutManager = LinearLayoutManager(inflater.context)
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        controller()?.addItem(this)
        // The controller's navigation (its guidance of pages) opens in this navigation's container.
        controller()?.showIn(getContainerId(), childFragmentManager, true)
        // The tabs of one section share their controller's pages: a page of another tab's entry is not shown here.
        controller()?.let { controller ->
            val guidance = controller.data().guidance
            if (guidance?.currentItem()?.index != entryIndex(controller)) guidance?.items?.clear()
        }
        (parentFragment as? Chooser_Container)?.onGuidanceChanged()
        refreshParts()
    }

    override fun onDestroyView() {
        controller()?.removeItem(this)
        super.onDestroyView()
    }

    /**
     * Lists the items of the targeted section's options (all of them for section 0), as loaded by
     * the chooser model for the section the controller has loaded; without a springboard the
     * navigation opens on the items themselves, so shades are read too.
     */
    override fun refreshParts() {
        val list = view as? RecyclerView ?: return
        if (section == null) return refreshTargets(list)
        val state = controller()?.data()?.sectionState
        val model = AppController.getInstance().chooserModel()
        val load = when (state?.section) {
            ChooserModel.Section.THEMES -> model.loadThemeChooser(state)
            ChooserModel.Section.ACCESSORIES -> model.loadAccessoryChooser(state)
            ChooserModel.Section.SHADES -> model.loadShadeChooser(state, controller()?.data()?.surfaceToFill, !hasSpringboard)
            null -> null
        }
        val entries = (load?.blockingGet() as? ChooserModel.SectionEntries)?.entries.orEmpty()
        items = entries.filter { targetedSection == 0L || it.option?.sectionId == targetedSection }.flatMap { it.items }
        // The items the configuration wears, as the controller hands them (setParts), show as chosen.
        val chosen = when (state?.section) {
            ChooserModel.Section.THEMES -> model.getThemeItems(entries)
            ChooserModel.Section.ACCESSORIES -> model.getAccessoryItems(state, entries)
            ChooserModel.Section.SHADES -> model.getShadeItems(state, entries)
            null -> emptyList()
        }
        list.adapter = SelectionAdapter(
            items.mapIndexed { index, item -> SelectionAdapter.Item(item.theme?.name() ?: item.part().name(), index.toString(), item in chosen) },
        ).also { it.addListener(this) }
    }

    /** Lists, through [ChooserTargetsUpdater], the configurable targets of the targets tab this navigation shows. */
    private fun refreshTargets(list: RecyclerView) {
        val panel = parentFragment as? Chooser_Container ?: return
        val tab = panel.navigationCache.entries.firstOrNull { it.value === this }?.key as? ConfigurableItem ?: return
        val content = ChooserConfigurableTargets(panel.sectionsController(), tab, list)
        ChooserTargetsUpdater(content).invoke(Chooser_Base.Binding(content))
    }

    /** A tapped row is the choice of its item, told to the section's controller. */
    override fun onValueSelected(value: String) {
        val position = value.toInt()
        val controller = controller() ?: return
        showEntryPage(controller)
        controller.onPartChooserItemDeselected(items[position], position)
        // A chosen item tapped comes off without the controller handing the chosen items again.
        refreshParts()
    }

    /**
     * Puts the controller's guidance on the page of this tab's entry (the option of [targetedSection]),
     * whose option then says whether a choice may go everywhere.
     */
    private fun showEntryPage(controller: ConfigurationController) {
        val guidance = controller.data().guidance ?: return
        val index = entryIndex(controller)
        if (targetedSection == 0L || index < 0 || guidance.currentItem()?.index == index) return
        guidance.items.clear()
        guidance.display(ChooserGuidance(ChooserGuidance.GuidanceKind.ITEMS, section ?: return, index, null), AnimationMode.INSTANT)
    }

    /** The index of this tab's entry (the option of [targetedSection]) among the controller's entries; -1 without one. */
    private fun entryIndex(controller: ConfigurationController): Long =
        controller.data().entries.indexOfFirst { it.option?.sectionId == targetedSection }.toLong()

    /** The controller's parts are shown again: the list is read again. */
    override fun showParts() {
        activity?.runOnUiThread { refreshParts() }
    }

    /** The list stays as it is while the controller loads. */
    override fun hideParts() {}

    /** The chosen parts changed: the list is read again. */
    override fun setParts(parts: List<PartChooserItem>) {
        activity?.runOnUiThread { refreshParts() }
    }

    /** The controller loaded its section: the list is read again. */
    override fun onRefresh() {
        activity?.runOnUiThread { refreshParts() }
    }

    /** Runs [action] on the navigation's view when it has one. */
    fun withView(action: (View) -> Unit) {
        view?.let(action)
    }

    /** The result of [action] on the navigation's view; of [default] when it has none. */
    fun <R> withViewOrDefault(default: () -> R, action: (View) -> R): R {
        val root = view ?: return default()
        return action(root)
    }

    /** Goes back to the navigation's first page, dropping the pages opened over it. */
    fun showFirstPage() {
        childFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }
}
