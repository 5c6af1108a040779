/*
 * Query returning a Cursor for a single non-null Long id.
 */
package app.search.queries

import database.Cursor

interface IdOnlyQueries {
    fun queryIdOnly(id: Long): Cursor
}
