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
