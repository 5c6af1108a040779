package app.callbacks2

import database.records.ParameterMap
import database.records.RecordBuilder

/** Helpers shared by the sync mappings that build records from server objects. */
object RecordHelpers {
    /** Puts the long of [key] of [json] under each of [columns] of [record] and returns it. */
    fun copyIdAndGet(json: ParameterMap, key: String, record: RecordBuilder, vararg columns: String): Long? {
        val id = json.asLongOrNull(key)
        for (column in columns) {
            record.putLong(column, id)
        }
        return id
    }
}
