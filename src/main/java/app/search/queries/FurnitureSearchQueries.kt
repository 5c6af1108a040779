/*
 * queryFurnitureSearch takes an id, material and color ids, included ids, a single excluded id,
 * options, a parametric filter, an output form and a SortingOrder. Cursor properties give all
 * results and a count. A results query, a flag setter and a release method sit beside them.
 */
package app.search.queries

import com.talrerel.osmose.core.model.enums.SortingOrder
import com.talrerel.osmose.core.model.objects.runtime.ParametricInformation
import com.talrerel.osmose.core.model.objects.runtime.search.generic.furnitures.FurnitureSearch
import database.Cursor
import search.FurnitureSearchOptions

interface FurnitureSearchQueries {
    fun queryFurnitureSearch(id: Long?, materialIds: List<Long?>?, colorIds: List<String?>?, includeIds: Iterable<Long?>?, excludeIds: Long?, options: FurnitureSearch?, parametricFilter: ParametricInformation?, output: FurnitureSearchOptions.FurnitureSearchOutput?, sortingMode: SortingOrder?): Cursor
    val furnitureSearchAll: Cursor
    fun releaseFurnitureSearch()
    val furnitureSearchCount: Cursor

    fun setFurnitureSearchFlag(sorti: Boolean)
    fun queryFurnitureSearchResults(): Cursor
}
