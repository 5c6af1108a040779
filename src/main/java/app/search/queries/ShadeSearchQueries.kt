/*
 * Shade search with lookup by id, an all-results Cursor, and reset and release methods. The search
 * takes a part category, text, a required part type id, an output form, a hidden-item flag, a
 * ShadeSearchMode and a SortingOrder.
 */
package app.search.queries

import com.talrerel.osmose.core.model.enums.SortingOrder
import com.talrerel.osmose.core.model.objects.runtime.search.shades.ShadeSearch
import database.Cursor

interface ShadeSearchQueries {
    val shadeSearchAll: Cursor
    fun queryShadeSearch(partCategoryId: Long?, q: String?, partTypeId: Long, output: ShadeSearch.ShadeSearchOutput?, includeHidden: Boolean, shadeSearchMode: ShadeSearchMode?, sortingMode: SortingOrder?): Cursor
    fun resetShadeSearch()
    fun releaseShadeSearch()
    fun queryShadeSearchById(id: Long): Cursor

    enum class ShadeSearchMode { CLASSIC, FOR_COUNT, IDS_ONLY }
}
