package tables

import app.cache.sync.CacheManager
import com.talrerel.osmose.core.model.objects.server.PhotoPointOfInformation
import database.records.MappingResult
import database.records.ParameterMap
import database.records.RecordBuilder
import database.records.TypedCursor.ColumnType.LONG

/**
 * Cache table of the points of information placed on the trends' photos (endpoint
 * "photo_point_of_informations"), each linking a furniture.
 */
class PhotoPoiTable(dataConfig: CacheManager) : SyncedTable(dataConfig) {
    override val tableName = "photo_point_of_informations"

    /** Creates the table in the cache database. */
    override fun create() {
        dataSource.execSQL("CREATE TABLE photo_point_of_informations (_id INTEGER PRIMARY KEY,x INTEGER,y INTEGER,furniture_id INTEGER,trend_id INTEGER)")
    }

    /** The row of one point of the back office's JSON. */
    override fun map(incomingData: ParameterMap): MappingResult {
        val builder = RecordBuilder()
        builder.putLong("_id", incomingData.asLongOrNull("id"))
        builder.putLong("x", incomingData.getLongValue("x"))
        builder.putLong("y", incomingData.getLongValue("y"))
        builder.putLong("furniture_id", incomingData.getLongValue("furniture_id"))
        builder.putLong("trend_id", incomingData.getLongValue("trend_id"))
        return MappingResult(tableName(), listOf(builder))
    }

    /** The stored points. */
    fun read(): List<PhotoPointOfInformation> =
        dataSource.query("SELECT _id,x,y,furniture_id,trend_id FROM photo_point_of_informations", LONG, LONG, LONG, LONG, LONG).use { cursor ->
            val pois = ArrayList<PhotoPointOfInformation>()
            while (cursor.moveToNext()) {
                pois.add(PhotoPointOfInformation(cursor.getLong(0).toInt(), cursor.getLong(1).toInt(), cursor.getLong(2).toInt(),
                    cursor.getLong(3).toInt(), cursor.getLong(4).toInt()))
            }
            pois
        }
}
