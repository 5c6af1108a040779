package tables

import app.cache.sync.CacheManager
import database.records.MappingResult
import database.records.ParameterMap

/**
 * Cache table of the back office's overrides of a furniture's targets (a zone's or an accessory
 * location's name, guidance, configuration target, rotation step and recap flag), accessory_zone or
 * accessory_location: mapping.ResponseMapper makes its rows, app.util.MiscUtils.queryTargetConfigs
 * reads them.
 */
class TargetOverrideTable(
    dataConfig: CacheManager,
    override val tableName: String,
    private val mapping: (ParameterMap) -> MappingResult,
) : SyncedTable(dataConfig) {
    /** Creates the table in the cache database, with the columns its sync mapping writes. */
    override fun create() {
        dataConfig.database!!.execSQL("CREATE TABLE $tableName (_id INTEGER PRIMARY KEY,object_id INTEGER,object_type TEXT,target_id INTEGER,name TEXT,guidance TEXT,config_target TEXT,rotation_increment REAL,v_in_r BOOLEAN)")
    }

    override fun map(incomingData: ParameterMap): MappingResult = mapping(incomingData)
}
