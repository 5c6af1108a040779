/*
 * Turns each theme object of the back office's JSON into one row of the themes table that create
 * makes. The row holds the theme's catalogue and dressing ids, its translated name and position,
 * its price and its default flag.
 */
package tables

import app.cache.sync.CacheManager
import app.translate.TranslatedDataSource
import database.records.MappingResult
import database.records.ParameterMap
import database.records.RecordBuilder

/** Cache table of the catalogue's shade themes (endpoint "themes"). */
class ThemeTable(dataConfig: CacheManager) : SyncedTable(dataConfig) {
    override val tableName = "themes"

    /** Creates the table in the cache database. */
    override fun create() {
        dataConfig.database!!.execSQL("CREATE TABLE themes (_id INTEGER PRIMARY KEY,catalog_id INTEGER,dressing_id INTEGER,reference TEXT,name TEXT," +
            "position INTEGER,price REAL,is_default BOOLEAN,config_choice TEXT)")
    }

    /** The row of one theme of the back office's JSON. */
    override fun map(incomingData: ParameterMap): MappingResult {
        val builder = RecordBuilder()
        // Built once and used for both the name and the position.
        val translatedSource = with(TranslatedDataSource) { incomingData.translations() }
        builder.putLong("_id", incomingData.asLongOrNull("id"))
        builder.putLong("catalog_id", incomingData.asLongOrNull("catalog_id"))
        builder.putLong("dressing_id", incomingData.asLongOrNull("dressing_id"))
        builder.putString("reference", incomingData.asStringOrNull("reference"))
        builder.putString("name", translatedSource.text("name"))
        // Position comes from the translations, like the name, and not from the object's own keys.
        builder.putNumber("position", translatedSource.integer("position"))
        builder.putDecimal("price", incomingData.asDecimalOrNull("price"))
        // A missing is_default is stored as false, so a theme is the default only when the JSON
        // says so.
        builder.putBoolean("is_default", incomingData.asBoolean("is_default", false))
        builder.putString("config_choice", incomingData.asStringOrNull("config_choice"))
        return MappingResult(tableName(), listOf(builder))
    }
}
