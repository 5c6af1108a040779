package tables

import app.cache.sync.CacheManager
import database.records.ParameterMap
import storage.Database
import app.callbacks2.SyncRecordMapper
import database.records.MappingResult

/** Cache table of the application version row: the display and feature settings of the back office. */
class VersionTable(dataConfig: CacheManager) : SyncedTable(dataConfig) {
    override val tableName = "version"

    fun database(): Database = dataConfig.database!!

    /** Creates the table of the version row: the settings texts, then the flags VersionSettings reads. */
    override fun create() {
        database().execSQL(
            "CREATE TABLE version (_id INTEGER PRIMARY KEY,displayed_marker_url TEXT,marker_url TEXT,video_url TEXT," +
                "display_advanced_settings BOOLEAN,display_cart BOOLEAN,display_main_categories BOOLEAN,display_poic BOOLEAN," +
                "display_poii BOOLEAN,display_primary_button BOOLEAN,display_projects BOOLEAN,display_secondary_button BOOLEAN," +
                "display_web_link_in_3d BOOLEAN,display_wip BOOLEAN,enable_ar_on_room BOOLEAN,enable_default_shade_category BOOLEAN," +
                "enable_i3db_version BOOLEAN,enable_interactive_menu BOOLEAN,enable_multimeuble BOOLEAN," +
                "enable_multimeuble_without_room BOOLEAN,enable_poi_hiding BOOLEAN,enable_pro_app BOOLEAN,enable_user_captures BOOLEAN)"
        )
    }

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

    /** The row of one object of the back office's JSON, as [SyncRecordMapper] maps it for this table. */
    override fun map(incomingData: ParameterMap): MappingResult =
        SyncRecordMapper(this).apply(incomingData) as MappingResult
}
