package storage

import app.tags.PreferenceRepository
import database.Cursor
import database.records.QueryBuilder
import database.records.RecordBuilder
import database.records.TypedCursor.ColumnType
import storage.schema.PreferencesTable

/** The preferences of the table "preferences" ([PreferencesTable]) of database: one value a key, as text. */
class DatabasePreferenceStore(val database: Database) : PreferenceStore {

    /** Replaces the value of key; a null value is stored as null. */
    override fun putPreference(key: String, valueType: PreferenceRepository.ValueType, value: Any?) {
        database.delete(TABLE, "key = ?", key)
        val record = RecordBuilder()
        record.putString("key", key)
        record.putString("value", value?.toString())
        database.insert(TABLE, record)
    }

    /** The row of key with its value as column 0, read as an int or a text by value type. */
    override fun loadPreference(key: String, value: PreferenceRepository.ValueType?): Cursor {
        val query = QueryBuilder.create(80)
        query.select(TABLE, false, "value")
        query.from(TABLE)
        query.whereEquals(TABLE, "key", key)
        return database.query(query, if (value == PreferenceRepository.ValueType.INT) ColumnType.INT else ColumnType.STRING)
    }

    private companion object {
        const val TABLE = "preferences"
    }
}
