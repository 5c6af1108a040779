/*
 * Query combining an optional Long id with a collection of ids.
 */
package app.search.queries

import database.Cursor

interface LinkedIdQueries {
    fun queryLinked(id: Long?, ids: Collection<Long?>): Cursor
}
