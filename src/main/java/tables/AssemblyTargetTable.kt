package tables

import app.cache.sync.CacheManager
import database.records.MappingResult
import database.records.ParameterMap
import database.records.RecordBuilder

/** Cache table of the locations an assembly configures, with whether the salesperson configures each (override). */
class AssemblyTargetTable(dataConfig: CacheManager) : SyncedTable(dataConfig) {
    override val tableName = "assembly_targets"

    /** Creates the table in the cache database, with the columns its sync mapping writes. */
    override fun create() {
        dataConfig.database!!.execSQL("CREATE TABLE assembly_targets (_id INTEGER PRIMARY KEY,assembly_id INTEGER,location_id INTEGER,override BOOLEAN)")
    }

    /** The row of one assembly configuration (an assembly's target location) of the back office's JSON. */
    override fun map(incomingData: ParameterMap): MappingResult {
        val builder = RecordBuilder()
        builder.longs["_id"] = incomingData.asLongOrNull("id")
        builder.longs["assembly_id"] = incomingData.asLongOrNull("assembly_id")
        builder.longs["location_id"] = incomingData.asLongOrNull("location_id")
        builder.booleans["override"] = incomingData.asBooleanOrNull("override")
        return MappingResult(tableName(), listOf(builder))
    }
}
