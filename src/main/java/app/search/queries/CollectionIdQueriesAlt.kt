/*
 * Same shape as CollectionIdQueries, under the separate method name queryByCollectionIdsAlt.
 */
package app.search.queries

import database.Cursor

interface CollectionIdQueriesAlt {
    fun queryByCollectionIdsAlt(ids: Collection<Long?>): Cursor
}
