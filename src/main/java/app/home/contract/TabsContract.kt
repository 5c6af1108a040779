package app.home.contract

/**
 * A controller of tabs shown with a search field: its search query and where its tabs show (under
 * the 3D view, beside it, or not at all).
 */
interface TabsContract {
    /** The query typed in the search field; setting it tells the tabs' listeners. */
    var searchQuery: String?

    /** The tabs show under the 3D view. */
    val isBottomDisplay: Boolean

    /** The tabs show beside the 3D view. */
    val isSideDisplay: Boolean

    /** The tab buttons show. */
    val isTabsVisible: Boolean

    /** [isBottomDisplay], under the name the multi-catalogue screen reads. */
    val bottomDisplay: Boolean get() = isBottomDisplay

    /** [isSideDisplay], under the name the multi-catalogue screen reads. */
    val sideDisplay: Boolean get() = isSideDisplay

    /** [isTabsVisible], under the name the multi-catalogue screen reads. */
    val tabsVisible: Boolean get() = isTabsVisible

    /** Sets the search query, which tells the tabs' listeners again even when it is unchanged. */
    fun applySearchQuery(query: String?) {
        searchQuery = query
    }
}
