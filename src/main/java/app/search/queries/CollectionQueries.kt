/*
 * Collection queries returning Cursors. Callers can search by text with part and furniture id
 * filters and a SortingOrder, by name within given collection ids, or by ids alone.
 */
package app.search.queries

import com.talrerel.osmose.core.model.enums.SortingOrder
import database.Cursor

interface CollectionQueries {
    fun queryCollectionsBySorting(q: String?, includedPartIds: Collection<Long?>, includedFurnitureIds: Collection<Long?>, sortingMode: SortingOrder?): Cursor
    fun queryCollectionsByName(q: String?, includedCollectionIds: Collection<Long?>): Cursor

    fun queryCollectionsByIds(ids: Collection<Long?>): Cursor
}
