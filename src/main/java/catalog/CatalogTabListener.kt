package catalog

/**
 * Follows the tabs of a multi-catalogue controller: its search state, the tabs shown and hidden,
 * and the change of the current tab.
 */
interface CatalogTabListener {
    /** Shows query in the search field, searching or not. */
    fun applySearchState(query: String?, searching: Boolean)

    /** Shows the button of oldTab and hides the button of newTab. */
    fun onTabChanged(oldTab: CatalogTab? = null, newTab: CatalogTab? = null)

    /** Shows that the current tab's content is loading. */
    fun showLoading()

    /** The controller's name for [applySearchState]. */
    fun updateSearchQuery(query: String?, searching: Boolean) = applySearchState(query, searching)

    /** The controller's name for [onTabChanged]: an added tab's button shows, a removed tab's hides. */
    fun onTabsChanged(added: CatalogTab? = null, removed: CatalogTab? = null) = onTabChanged(added, removed)

    /** The current tab changed: its content shows in place of the other's. */
    fun onTabAnimationChanged()
}
