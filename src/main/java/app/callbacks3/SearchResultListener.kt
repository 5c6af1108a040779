package app.callbacks3

import configurator.ChooserModel

/**
 * Item may be null; position is its index in the results list.
 */
interface SearchResultListener {
    fun onSearchResultSelected(item: ChooserModel.ItemText?, position: Int)
}
