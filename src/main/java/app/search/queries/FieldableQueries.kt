/*
 * Query by an optional id collection and a FieldableType, returning a Cursor.
 */
package app.search.queries

import com.talrerel.osmose.core.model.enums.fields.FieldableType
import database.Cursor

interface FieldableQueries {
    fun queryFieldables(ids: Collection<Long?>?, type: FieldableType?): Cursor
}
