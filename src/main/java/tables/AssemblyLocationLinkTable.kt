package tables

import app.cache.sync.CacheManager
import database.records.MappingResult
import database.records.ParameterMap
import database.records.RecordBuilder

/**
 * Cache table of the accessories each location of an assembly takes (endpoint
 * "accessorization/location_links").
 */
class AssemblyLocationLinkTable(dataConfig: CacheManager) : SyncedTable(dataConfig) {
    override val tableName = "assembly_location_links"

    /** Creates the table in the cache database. */
    override fun create() {
        dataConfig.database!!.execSQL("CREATE TABLE assembly_location_links (_id INTEGER PRIMARY KEY,assembly_id INTEGER,location_id INTEGER,accessory_id INTEGER)")
        dataConfig.database!!.execSQL("CREATE INDEX assembly_location_links_index ON assembly_location_links (assembly_id ASC,location_id ASC)")
    }

    /** The row of one location link of the back office's JSON. */
    override fun map(incomingData: ParameterMap): MappingResult {
        val builder = RecordBuilder()
        builder.longs["_id"] = incomingData.asLongOrNull("id")
        builder.longs["assembly_id"] = incomingData.asLongOrNull("assembly_id")
        builder.longs["location_id"] = incomingData.asLongOrNull("location_id")
        builder.longs["accessory_id"] = incomingData.asLongOrNull("accessory_id")
        return MappingResult(tableName(), listOf(builder))
    }
}
