package tables

import app.cache.sync.CacheManager
import app.callbacks2.SyncRecordMapper
import database.records.ParameterMap
import database.records.MappingResult

/** Cache table of the price configurations: the variable a price depends on and how it applies. */
class PriceConfigurationTable(dataConfig: CacheManager) : SyncedTable(dataConfig) {
    override val tableName = "price_configuration"

    /** Creates the table in the cache database, with the columns its sync mapping writes. */
    override fun create() {
        dataConfig.database!!.execSQL("CREATE TABLE price_configuration (_id INTEGER PRIMARY KEY,variable TEXT,application TEXT)")
    }

    /** The row of one object of the back office's JSON, as [SyncRecordMapper] maps it for this table. */
    override fun map(incomingData: ParameterMap): MappingResult =
        SyncRecordMapper(this).apply(incomingData) as MappingResult
}
