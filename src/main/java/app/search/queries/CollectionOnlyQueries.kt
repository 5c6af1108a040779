/*
 * Single query mapping a collection of nullable Long ids to a Cursor.
 */
package app.search.queries

import database.Cursor

interface CollectionOnlyQueries {
    fun queryByCollections(ids: Collection<Long?>): Cursor
}
