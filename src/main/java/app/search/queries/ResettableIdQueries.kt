/*
 * Lookup by a collection of ids, paired with a reset method.
 */
package app.search.queries

import database.Cursor

interface ResettableIdQueries {
    fun resetIdQueries()
    fun queryByIds(ids: Collection<Long?>): Cursor
}
