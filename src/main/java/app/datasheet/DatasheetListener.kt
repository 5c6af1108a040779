package app.datasheet

/**
 * A datasheet observer told when the datasheet's content is updated and when its tab changes.
 */
interface DatasheetListener : DatasheetObserver {
    fun onDatasheetUpdated()

    fun onTabChanged(tab: Int)
}
