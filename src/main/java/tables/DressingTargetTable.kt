package tables

import app.cache.sync.CacheManager
import database.records.MappingResult
import database.records.ParameterMap
import database.records.RecordBuilder

/** Cache table of the zones a dressing applies to, with how it applies there. */
class DressingTargetTable(dataConfig: CacheManager) : SyncedTable(dataConfig) {
    override val tableName = "dressing_targets"

    /** Creates the table in the cache database, with the columns its sync mapping writes. */
    override fun create() {
        dataConfig.database!!.execSQL("CREATE TABLE dressing_targets (_id INTEGER PRIMARY KEY,dressing_id INTEGER,zone_id INTEGER,override BOOLEAN,filterable BOOLEAN,auto_apply_everywhere BOOLEAN,auto_add BOOLEAN,m_t BOOLEAN,l_t_s_t BOOLEAN)")
    }

    /** The row of one dressing configuration (a dressing's target zone) of the back office's JSON. */
    override fun map(incomingData: ParameterMap): MappingResult {
        val builder = RecordBuilder()
        builder.longs["_id"] = incomingData.asLongOrNull("id")
        builder.longs["dressing_id"] = incomingData.asLongOrNull("dressing_id")
        builder.longs["zone_id"] = incomingData.asLongOrNull("zone_id")
        builder.booleans["override"] = incomingData.asBooleanOrNull("override")
        builder.booleans["filterable"] = incomingData.asBooleanOrNull("filterable")
        builder.booleans["auto_apply_everywhere"] = incomingData.asBooleanOrNull("auto_apply_everywhere")
        builder.booleans["auto_add"] = incomingData.asBooleanOrNull("auto_add")
        // Unlike the other flags, these two default to true when the server omits them.
        builder.booleans["m_t"] = incomingData.asBoolean("master_target", true)
        builder.booleans["l_t_s_t"] = incomingData.asBoolean("link_to_similar_targets", true)
        return MappingResult(tableName(), listOf(builder))
    }
}
