/*
 * Query contract returning a database Cursor for a single Long id.
 */
package app.search.queries

import database.Cursor

interface ByIdQueries {
    fun queryById(id: Long): Cursor
}
