package tables

import app.cache.sync.CacheManager
import app.callbacks2.SyncRecordMapper
import database.records.ParameterMap
import database.records.MappingResult
import database.records.QueryBuilder
import database.records.TypedCursor.ColumnType.LONG
import database.records.TypedCursor.ColumnType.STRING
import com.talrerel.osmose.core.model.enums.fields.FieldSearchType
import com.talrerel.osmose.core.model.enums.fields.FieldType
import com.talrerel.osmose.core.model.objects.server.ProductSheetField

/** Cache table of the fields of the product sheets. */
class ProductSheetFieldTable(dataConfig: CacheManager) : SyncedTable(dataConfig) {
    override val tableName = "product_sheet_field"

    /** Creates the table in the cache database, with the columns its sync mapping writes. */
    override fun create() {
        dataConfig.database!!.execSQL("CREATE TABLE product_sheet_field (_id INTEGER PRIMARY KEY,catalog_id INTEGER,type TEXT,name TEXT,position INTEGER,icon TEXT,units TEXT,search_type TEXT,search_name TEXT)")
    }

    /** The row of one object of the back office's JSON, as [SyncRecordMapper] maps it for this table. */
    override fun map(incomingData: ParameterMap): MappingResult =
        SyncRecordMapper(this).apply(incomingData) as MappingResult

    /** The stored product sheet fields of the catalogue of catalogId, by position. */
    fun read(catalogId: Long): List<ProductSheetField> {
        val query = QueryBuilder.create(200)
        query.select(tableName, false, "_id", "type", "name", "position", "icon", "units", "search_type", "search_name")
        query.from(tableName)
        query.whereEquals(tableName, "catalog_id", catalogId)
        query.orderBy(tableName, "position", QueryBuilder.Direction.ASC)
        return dataConfig.database!!.query(query, LONG, STRING, STRING, LONG, STRING, STRING, STRING, STRING).use { cursor ->
            val fields = ArrayList<ProductSheetField>()
            while (cursor.moveToNext()) {
                val data = ProductSheetField.ProductSheetFieldTempData()
                data.id = cursor.getLong(0)
                data.type = FieldType.safeFromValue(cursor.getStringOrNull(1))
                data.name = cursor.getStringOrNull(2)
                data.position = cursor.getLongOrNull(3) ?: 0L
                data.icon = cursor.getStringOrNull(4)
                data.units = cursor.getStringOrNull(5)
                data.searchType = FieldSearchType.safeFromValue(cursor.getStringOrNull(6))
                data.searchName = cursor.getStringOrNull(7)
                fields.add(ProductSheetField(data))
            }
            fields
        }
    }
}
