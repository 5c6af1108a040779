package guidance

import app.home.contract.ConfigurationController.ConfigurationControllerData
import configurator.ChooserModel
import java.io.Serializable

/**
 * One page of the chooser's navigation: of [type], in [section], showing the entry at [index] of
 * the chooser's entries, reached from the search result [item] when there is one.
 */
class ChooserGuidance(
    val type: GuidanceKind,
    val section: ChooserModel.Section,
    val index: Long,
    val item: ChooserModel.ItemText?,
) : GuidanceHolder.Item, Serializable {
    /** The page of the entry at [index], reached from the search result [item]. */
    constructor(index: Long, item: ChooserModel.ItemText) : this(GuidanceKind.ITEMS, item.entry.section, index, item)

    /** The toolbox target whose configurable targets a CONFIGURABLE_TARGETS page lists. */
    var target: app.controller.actions.ToolboxTarget? = null
        private set

    /** The tab of the targets list the page shows. */
    var tabType: app.menu.ConfigurableItem.ConfigurableTab? = null
        private set

    /** The page of [type] listing [target]'s configurable targets of the tab [tabType]. */
    constructor(type: GuidanceKind, target: app.controller.actions.ToolboxTarget, tabType: app.menu.ConfigurableItem.ConfigurableTab) :
        this(type, if (tabType == app.menu.ConfigurableItem.ConfigurableTab.SHADES) ChooserModel.Section.SHADES else ChooserModel.Section.ACCESSORIES, 0L, null) {
        this.target = target
        this.tabType = tabType
    }

    /** What a page lists. */
    enum class GuidanceKind {
        ITEMS,
        CATEGORIES_OF_SECTION,
        CONFIGURABLE_TARGETS,
    }

    /** The entry this page shows, null when [index] is not one of [data]'s entries. */
    fun entryFor(data: ConfigurationControllerData): ChooserModel.ChooserEntry? = data.entries.getOrNull(index.toInt())

    /** The part category of the page's entry, null without one. */
    fun categoryId(): Long? = item?.entry?.categoryId
}
