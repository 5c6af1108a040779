package tables

import app.cache.sync.CacheManager
import com.talrerel.osmose.core.model.objects.server.Trend
import database.records.MappingResult
import database.records.ParameterMap
import database.records.RecordBuilder
import database.records.TypedCursor.ColumnType.LONG
import database.records.TypedCursor.ColumnType.STRING

/** Cache table of the catalogue's trends (endpoint "trends"), the home screen's photo slides. */
class TrendTable(dataConfig: CacheManager) : SyncedTable(dataConfig) {
    override val tableName = "trends"

    /** Creates the table in the cache database. */
    override fun create() {
        dataSource.execSQL("CREATE TABLE trends (_id INTEGER PRIMARY KEY,position INTEGER,name TEXT)")
    }

    /** The row of one trend of the back office's JSON. */
    override fun map(incomingData: ParameterMap): MappingResult {
        val builder = RecordBuilder()
        builder.putLong("_id", incomingData.asLongOrNull("id"))
        builder.putLong("position", incomingData.getLongValue("position"))
        builder.putString("name", incomingData.asStringOrEmpty("name"))
        return MappingResult(tableName(), listOf(builder))
    }

    /** The stored trends by position, each with its points of information ([PhotoPoiTable]). */
    fun read(): List<Trend> {
        val pois = PhotoPoiTable(dataConfig).read().groupBy { it.trendId }
        return dataSource.query("SELECT _id,position,name FROM trends ORDER BY position,_id", LONG, LONG, STRING).use { cursor ->
            val trends = ArrayList<Trend>()
            while (cursor.moveToNext()) {
                val id = cursor.getLong(0)
                trends.add(Trend(id, cursor.getLong(1), pois[id.toInt()].orEmpty(), cursor.getStringOrNull(2) ?: ""))
            }
            trends
        }
    }
}
