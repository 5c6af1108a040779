package tables

import app.cache.sync.CacheManager
import storage.Database
import app.translate.TranslatedDataSource
import database.records.RecordBuilder
import database.records.ParameterMap
import database.records.MappingResult

/** Cache table of the points of information shown on the models. */
class PoiTable(dataConfig: CacheManager) : SyncedTable(dataConfig) {
    override val tableName = "point_of_informations"

    fun database(): Database = dataConfig.database!!

    /** Creates the table in the cache database; internal_pois holds the POI's model names, '|' separated. */
    override fun create() {
        database().execSQL("CREATE TABLE point_of_informations (_id INTEGER PRIMARY KEY,catalog_id INTEGER,name TEXT,description TEXT,internal_pois TEXT)")
    }

    /** The row of one point of information of the back office's JSON, its model names '|' separated. */
    override fun map(incomingData: ParameterMap): MappingResult {
        val builder = RecordBuilder()
        val translatedSource = with(TranslatedDataSource) { incomingData.translations() }
        builder.longs["_id"] = incomingData.asLongOrNull("id")
        builder.longs["catalog_id"] = incomingData.asLongOrNull("catalog_id")
        builder.putString("name", translatedSource.text("name"))
        builder.putString("description", translatedSource.text("description"))
        builder.putString("internal_pois", incomingData.getStringList("internal_pois").joinToString("|"))
        return MappingResult(tableName, listOf(builder))
    }
}
