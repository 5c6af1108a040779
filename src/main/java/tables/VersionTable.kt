package tables

import app.cache.sync.CacheManager
import database.records.ParameterMap
import storage.Database

/** Cache table of the application version row: the display and feature settings of the back office. */
class VersionTable(private val dataConfig: CacheManager) {
    fun tableName(): String = "version"

    fun database(): Database = dataConfig.database!!

    /**
     * The text setting [key] of the server's version object; when the server leaves it out, the one
     * of the [current] version row, null without one.
     */
    fun <V : Any> stringSetting(json: ParameterMap, current: V?, key: String, currentValue: (V) -> String?): String? =
        if (json.containsKey(key)) json.asStringOrNull(key) else current?.let(currentValue)

    /**
     * The flag [key] of the server's version object; when the server leaves it out, the one of the
     * [current] version row, or [defaultValue] without one.
     */
    fun <V : Any> booleanSetting(
        json: ParameterMap,
        current: V?,
        key: String,
        defaultValue: Boolean,
        currentValue: (V) -> Boolean?,
    ): Boolean = json.asBooleanOrNull(key) ?: current?.let(currentValue) ?: defaultValue
}
