package tables

import app.cache.sync.CacheManager
import database.records.MappingResult
import database.records.ParameterMap
import database.records.RecordBuilder

/** Cache table of the links between themes and the furnitures they dress (endpoint "theme_links"). */
class ThemeLinkTable(dataConfig: CacheManager) : SyncedTable(dataConfig) {
    override val tableName = "theme_links"

    /** Creates the table in the cache database. */
    override fun create() {
        dataConfig.database!!.execSQL("CREATE TABLE theme_links (_id INTEGER PRIMARY KEY,theme_id INTEGER,furniture_id INTEGER)")
        dataConfig.database!!.execSQL("CREATE INDEX theme_links_furniture_index ON theme_links (furniture_id ASC)")
    }

    /** The row of one theme link of the back office's JSON. */
    override fun map(incomingData: ParameterMap): MappingResult {
        val builder = RecordBuilder()
        builder.longs["_id"] = incomingData.asLongOrNull("id")
        builder.longs["theme_id"] = incomingData.asLongOrNull("theme_id")
        builder.longs["furniture_id"] = incomingData.asLongOrNull("furniture_id")
        return MappingResult(tableName(), listOf(builder))
    }
}
