/*
 * Query by an optional id and id set, ordered by a SortingOrder.
 */
package app.search.queries

import com.talrerel.osmose.core.model.enums.SortingOrder
import database.Cursor

interface SortedSetQueries {
    fun querySortedSet(id: Long?, ids: Set<Long?>?, sortingMode: SortingOrder?): Cursor
}
