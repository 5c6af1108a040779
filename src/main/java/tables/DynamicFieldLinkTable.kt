package tables

import app.cache.sync.CacheManager
import app.db.schema.DynamicFieldLinkSql
import app.callbacks2.SyncRecordMapper
import database.records.ParameterMap
import database.records.MappingResult

/** Cache table of the product sheet values of the catalogue's objects. */
class DynamicFieldLinkTable(dataConfig: CacheManager) : SyncedTable(dataConfig) {
    override val tableName = "dynamic_field_link"

    /** Creates the table in the cache database, with the columns its sync mapping writes. */
    override fun create() {
        dataConfig.database!!.execSQL("CREATE TABLE dynamic_field_link (_id INTEGER PRIMARY KEY,fieldable_id INTEGER,fieldable_type TEXT,product_sheet_field_id INTEGER,text_value TEXT,numeric_value REAL)")
        dataConfig.database!!.execSQL(DynamicFieldLinkSql.FIELDABLE_INDEX_SQL)
    }

    /** The row of one object of the back office's JSON, as [SyncRecordMapper] maps it for this table. */
    override fun map(incomingData: ParameterMap): MappingResult =
        SyncRecordMapper(this).apply(incomingData) as MappingResult
}
