package tables

import app.cache.sync.CacheManager
import database.records.MappingResult
import database.records.ParameterMap
import database.records.RecordBuilder

/** Cache table of the themes' links (endpoint "theme_links"): the shade a theme puts on a zone of its dressing. */
class ThemeLinkTable(dataConfig: CacheManager) : SyncedTable(dataConfig) {
    override val tableName = "theme_links"

    /** Creates the table in the cache database. */
    override fun create() {
        dataConfig.database!!.execSQL("CREATE TABLE theme_links (_id INTEGER PRIMARY KEY,theme_id INTEGER,target_id INTEGER,item_id INTEGER,item_reference TEXT)")
        dataConfig.database!!.execSQL("CREATE INDEX theme_links_theme_index ON theme_links (theme_id ASC)")
    }

    /** The row of one theme link of the back office's JSON. */
    override fun map(incomingData: ParameterMap): MappingResult {
        val builder = RecordBuilder()
        builder.longs["_id"] = incomingData.asLongOrNull("id")
        builder.longs["theme_id"] = incomingData.asLongOrNull("theme_id")
        builder.longs["target_id"] = incomingData.asLongOrNull("target_id")
        builder.longs["item_id"] = incomingData.asLongOrNull("item_id")
        builder.putString("item_reference", incomingData.asStringOrNull("item_reference"))
        return MappingResult(tableName(), listOf(builder))
    }
}
