/*
 * Repeats the sorting-based and id-based collection queries of CollectionQueries, without the
 * by-name query, and adds a reset method.
 */
package app.search.queries

import com.talrerel.osmose.core.model.enums.SortingOrder
import database.Cursor

interface ResettableCollectionQueries {
    fun resetCollectionQueries()
    fun queryCollectionsBySorting(q: String?, includedPartIds: Collection<Long?>, includedFurnitureIds: Collection<Long?>, sortingMode: SortingOrder?): Cursor
    fun queryCollectionsByIds(ids: Collection<Long?>): Cursor
}
