package tables

import app.cache.sync.CacheManager
import app.callbacks2.SyncRecordMapper
import database.records.ParameterMap
import database.records.MappingResult

/** Cache table linking price configurations to the objects they price. */
class PriceConfigurationLinkTable(dataConfig: CacheManager) : SyncedTable(dataConfig) {
    override val tableName = "price_configuration_links"

    /** Creates the table in the cache database, with the columns its sync mapping writes. */
    override fun create() {
        dataConfig.database!!.execSQL("CREATE TABLE price_configuration_links (_id INTEGER PRIMARY KEY,price_configurable_id INTEGER,price_configurable_type TEXT,price_configuration_id INTEGER)")
    }

    /** The row of one object of the back office's JSON, as [SyncRecordMapper] maps it for this table. */
    override fun map(incomingData: ParameterMap): MappingResult =
        SyncRecordMapper(this).apply(incomingData) as MappingResult
}
