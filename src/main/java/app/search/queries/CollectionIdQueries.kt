/*
 * Query returning a Cursor for a collection of nullable Long ids.
 */
package app.search.queries

import database.Cursor

interface CollectionIdQueries {
    fun queryByCollectionIds(ids: Collection<Long?>): Cursor
}
