package app.callbacks3

import configurator.ChooserModel

/**
 * Position is the item's index in the results list.
 */
interface SearchResultListener {
    fun onSearchResultSelected(item: ChooserModel.ItemText, position: Int)
}
