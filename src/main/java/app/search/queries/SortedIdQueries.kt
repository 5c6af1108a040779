/*
 * Single-id lookup, a lookup with a required sorting group and instance flag, and a reset method.
 */
package app.search.queries

import com.talrerel.osmose.core.model.enums.SortingOrder
import database.Cursor

interface SortedIdQueries {
    fun resetSortedIdQueries()
    fun queryById(id: Long): Cursor
    fun queryByIdAndSorting(sorti: Long?, sortingGroup: Long, instance: Boolean, sortingMode: SortingOrder?): Cursor
}
