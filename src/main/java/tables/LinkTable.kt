package tables

import app.cache.sync.CacheManager
import database.records.MappingResult
import database.records.ParameterMap
import database.records.RecordBuilder
import app.callbacks2.SyncRecordMapper

/**
 * Cache table of links between two kinds of server objects (dressing links, tag links...);
 * [createSql] are the statements that create it and its indexes.
 */
class LinkTable(dataConfig: CacheManager, private val name: String, private vararg val createSql: String) : SyncedTable(dataConfig) {
    override val tableName = name

    /** Creates the table in the cache database. */
    override fun create() {
        createSql.forEach(dataConfig.database!!::execSQL)
    }

    /** The row of one dressing link (a shade a dressing offers on a zone) of the back office's JSON. */
    fun mapDressingLink(incomingData: ParameterMap): MappingResult {
        val builder = RecordBuilder()
        builder.longs["_id"] = incomingData.asLongOrNull("id")
        builder.longs["dressing_id"] = incomingData.asLongOrNull("dressing_id")
        builder.longs["zone_id"] = incomingData.asLongOrNull("zone_id")
        builder.longs["shade_id"] = incomingData.asLongOrNull("shade_id")
        return MappingResult(tableName(), listOf(builder))
    }

    /** The row of one object of the back office's JSON, as [SyncRecordMapper] maps it for this table. */
    override fun map(incomingData: ParameterMap): MappingResult =
        (if (tableName == "tag_links") SyncRecordMapper(this, null) else SyncRecordMapper(this)).apply(incomingData) as MappingResult
}
