/*
 * Single-id Cursor lookup alongside a reset method.
 */
package app.search.queries

import database.Cursor

interface ResettableByIdQueries {
    fun resetByIdQueries()
    fun queryById(id: Long): Cursor
}
