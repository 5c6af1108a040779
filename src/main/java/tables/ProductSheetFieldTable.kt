package tables

import app.cache.sync.CacheManager
import app.callbacks2.SyncRecordMapper
import database.records.ParameterMap
import database.records.MappingResult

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
}
