/*
 * Queries by a nullable set of ids or by a single id.
 */
package app.search.queries

import database.Cursor

interface SetIdQueries {
    fun queryBySetIds(ids: Set<Long?>?): Cursor
    fun queryBySetId(id: Long): Cursor
}
