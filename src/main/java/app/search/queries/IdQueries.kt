/*
 * Lookup by one Long id, paired with a release method.
 */
package app.search.queries

import database.Cursor

interface IdQueries {
    fun queryById(id: Long): Cursor
    fun releaseIdQueries()
}
