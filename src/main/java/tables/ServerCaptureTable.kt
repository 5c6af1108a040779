package tables

import app.cache.sync.CacheManager
import com.talrerel.osmose.core.model.objects.server.Category
import com.talrerel.osmose.core.model.objects.server.ServerCapture
import data.DataLayer
import database.records.MappingResult
import database.records.ParameterMap
import database.records.QueryBuilder
import database.records.RecordBuilder
import database.records.TypedCursor.ColumnType.BIG_DECIMAL
import database.records.TypedCursor.ColumnType.LONG
import database.records.TypedCursor.ColumnType.STRING

/**
 * Cache table of the back office's room captures (endpoint "captures": a photo of a room and the
 * camera it was taken with, [ServerCapture.ServerCaptureTempData]); their categories are the rows
 * of [LINKS] (endpoint "category_capture_links").
 */
class ServerCaptureTable(dataConfig: CacheManager) : SyncedTable(dataConfig) {
    override val tableName = "server_captures"

    /** Creates the captures' table and their categories' links in the cache database. */
    override fun create() {
        dataSource.execSQL("CREATE TABLE server_captures (_id INTEGER PRIMARY KEY,catalog_id INTEGER,name TEXT,description TEXT," +
            "focal_length REAL,sensor_height REAL,position_x REAL,position_y REAL,position_z REAL," +
            "rotation_w REAL,rotation_x REAL,rotation_y REAL,rotation_z REAL)")
        dataSource.execSQL("CREATE TABLE $LINKS (_id INTEGER PRIMARY KEY,category_id INTEGER,capture_id INTEGER)")
    }

    /** The row of one capture of the back office's JSON. */
    override fun map(incomingData: ParameterMap): MappingResult {
        val builder = RecordBuilder()
        builder.putLong("_id", incomingData.asLongOrNull("id"))
        builder.putLong("catalog_id", incomingData.asLongOrNull("catalog_id"))
        builder.putString("name", incomingData.asStringOrNull("name"))
        builder.putString("description", incomingData.asStringOrNull("description"))
        DECIMALS.forEach { builder.putDecimal(it, incomingData.asDecimalOrNull(it)) }
        return MappingResult(tableName(), listOf(builder))
    }

    /** The row of one link of a capture to a category of the back office's JSON. */
    fun mapLink(incomingData: ParameterMap): MappingResult {
        val builder = RecordBuilder()
        builder.putLong("_id", incomingData.asLongOrNull("id"))
        builder.putLong("category_id", incomingData.asLongOrNull("category_id"))
        builder.putLong("capture_id", incomingData.asLongOrNull("capture_id"))
        return MappingResult(LINKS, listOf(builder))
    }

    /** The captures linked to category, by id, each with category as its parent and its photo. */
    fun capturesOf(category: Category): List<ServerCapture> {
        val ids = linkedIds(LINKS, "category_id", category.id(), "capture_id")
        if (ids.isEmpty()) return emptyList()
        val query = QueryBuilder.create(160)
        query.select(tableName, false, "_id", "name", "description", *DECIMALS)
        query.from(tableName)
        query.whereIn(tableName, "_id", ids)
        query.orderBy(tableName, "_id", QueryBuilder.Direction.ASC)
        return dataSource.query(query, LONG, STRING, STRING, *Array(DECIMALS.size) { BIG_DECIMAL }).use { cursor ->
            val captures = ArrayList<ServerCapture>()
            while (cursor.moveToNext()) {
                val data = ServerCapture.ServerCaptureTempData()
                data.id = cursor.getLong(0)
                data.name = cursor.getStringOrNull(1) ?: ""
                data.description = cursor.getStringOrNull(2)
                data.catalog = category.catalog()
                data.parent = category
                data.focalLength = cursor.readValue(3) as java.math.BigDecimal?
                data.sensorHeight = cursor.readValue(4) as java.math.BigDecimal?
                data.positionX = cursor.readValue(5) as java.math.BigDecimal?
                data.positionY = cursor.readValue(6) as java.math.BigDecimal?
                data.positionZ = cursor.readValue(7) as java.math.BigDecimal?
                data.rotationW = cursor.readValue(8) as java.math.BigDecimal?
                data.rotationX = cursor.readValue(9) as java.math.BigDecimal?
                data.rotationY = cursor.readValue(10) as java.math.BigDecimal?
                data.rotationZ = cursor.readValue(11) as java.math.BigDecimal?
                captures.add(ServerCapture(data).apply { setPhoto(DataLayer.documents().photoOf(this)) })
            }
            captures
        }
    }

    /** The capture of id, as its first linked category lists it; null when no category links it. */
    fun capture(id: Long): ServerCapture? {
        val category = linkedIds(LINKS, "capture_id", id, "category_id").firstOrNull()?.let { DataLayer.categories().find(it) }
        return category?.let { capturesOf(it) }?.firstOrNull { it.id() == id }
    }

    companion object {
        /** The table of the captures' categories. */
        const val LINKS = "category_capture_links"

        private val DECIMALS = arrayOf(
            "focal_length", "sensor_height", "position_x", "position_y", "position_z",
            "rotation_w", "rotation_x", "rotation_y", "rotation_z",
        )
    }
}
