package app.project.list

import com.talrerel.osmose.core.model.enums.furniture.FurnitureDescTabs

/**
 * The rows of a furniture's datasheet (product sheet): each row shows one element of the sheet
 * (a divider, the details, more details, the full description or the album) at its position.
 */
class DatasheetAdapter {
    /** One row of the datasheet: the element it shows and its position in the list. */
    class Row(val type: FurnitureDescTabs, val position: Int)
}
