package app.furniture

import reactive.ApiResult

/** The furnitures' bookmarks, as the screens change them. */
interface ConfigPointState {
    /** Removes the bookmarks of [furnitureIds]. */
    fun removeBookmarks(furnitureIds: List<Long>): ApiResult

    /** Bookmarks [furnitureIds]. */
    fun addBookmarks(furnitureIds: List<Long>): ApiResult
}
