/*
 * Gives typed access to a fixed set of preferences kept in the preference store from
 * MaterialFactory. Each PreferenceKey pairs a storage key with a ValueType. Every getter and
 * setter checks that type before touching the store, and throws IllegalArgumentException on a
 * mismatch. Reads go through readKey, which hands only the first cursor row to a callback.
 */
package app.tags

import factory.MaterialFactory
import database.Cursor
import data.DataLayer
import data.DataLayerRepository

class PreferenceRepository(dataLayer: DataLayer) : DataLayerRepository(dataLayer) {
    internal fun store(): storage.PreferenceStore {
        return MaterialFactory.instance().preferenceStore()
    }

    enum class PreferenceKey(internal val internalKey: String, internal val type: ValueType) {
        NEXT_RATING_POP_UP_DATE("next_rating_popup_date", ValueType.STRING),
        SELECTED_SECONDARY_USER_ID("selected_secondary_user_id", ValueType.STRING),
        START_COUNT("start_count", ValueType.INT),
        STORE_FEEDBACK_DECLINE_COUNT("store_feedback_decline_count", ValueType.INT)
    }


    /**
     * Runs onResult at most once, on the first row only; with no row the callback never runs, and
     * use closes the cursor in both cases.
     */
    private fun readKey(key: PreferenceKey, onResult: (Cursor) -> Unit) {
        store().loadPreference(key.internalKey, key.type).use { cursor ->
            if (cursor.moveToNext()) {
                onResult(cursor)
            }
        }
    }

    fun getInt(preference: PreferenceKey, defaultValue: Int): Int {
        if (preference.type != ValueType.INT) {
            throw IllegalArgumentException(
                "Cannot read  " + preference.internalKey + " as an int, because it's an " + preference.type
            )
        }
        var result: Int? = null
        readKey(preference) { cursor -> result = cursor.getNullableInt(0) }
        // result stays null when no row exists or column 0 is null, so an unset START_COUNT read
        // with defaultValue 0 returns 0.
        return result ?: defaultValue
    }


    fun getString(preference: PreferenceKey): String? {
        if (preference.type != ValueType.STRING) {
            throw IllegalArgumentException(
                "Cannot read  " + preference.internalKey + " as a string, because it's an " + preference.type
            )
        }
        var result: String? = null
        readKey(preference) { cursor -> result = cursor.getNullableString(0) }
        // Unlike getInt there is no default: a missing row or a null value both give null.
        return result
    }

    fun putInt(preference: PreferenceKey, value: Int?) {
        if (preference.type != ValueType.INT) {
            throw IllegalArgumentException(
                "Cannot store " + preference.internalKey + " as an int, because it's an " + preference.type
            )
        }
        store().putPreference(preference.internalKey, preference.type, value)
    }

    fun putString(preference: PreferenceKey, value: String?) {
        if (preference.type != ValueType.STRING) {
            throw IllegalArgumentException(
                "Cannot store " + preference.internalKey + " as a string, because it's an " + preference.type
            )
        }
        store().putPreference(preference.internalKey, preference.type, value)
    }

    enum class ValueType {
        INT, STRING;
    }
}
