/*
 * Stores ShadeRecord values keyed by Long and queries records as a Cursor.
 */
package app.search.queries

import database.Cursor

interface ShadeRecordQueries {
    fun storeShadeRecords(shades: Map<Long?, ShadeRecord?>?)
    fun queryShadeRecords(): Cursor

    class ShadeRecord(
        val id: String?,
        val url: String?,
        val image: String?,
        val q: String?,
        val instance: Long
    )
}
