/*
 * Writes preferences by key and value type, and reads them back as a database Cursor.
 */
package storage

import database.Cursor
import app.tags.PreferenceRepository as Preferences

interface PreferenceStore {
    fun putPreference(key: String, valueType: Preferences.ValueType, value: Any?)
    fun loadPreference(key: String, value: Preferences.ValueType?): Cursor
}
