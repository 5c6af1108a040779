package tables

import app.cache.sync.CacheManager
import app.db.schema.ShadesSql
import database.records.MappingResult
import database.records.ParameterMap

/** Cache table of the catalogue's shades (endpoint "shades"). */
class ShadeTable(dataConfig: CacheManager) : SyncedTable(dataConfig) {
    override val tableName = "shades"

    /** Creates the table, and its catalogue index ([ShadesSql]) in the cache database. */
    override fun create() {
        dataConfig.database!!.execSQL("CREATE TABLE shades (_id INTEGER PRIMARY KEY,catalog_id INTEGER,reference TEXT,name TEXT,family TEXT," +
            "position INTEGER,price REAL,vat REAL,config_choice TEXT,surface REAL,unit TEXT)")
        dataConfig.database!!.execSQL(ShadesSql.SHADES_CATALOG_INDEX_SQL)
    }

    /** The row of one shade of the back office's JSON. */
    override fun map(incomingData: ParameterMap): MappingResult {
        val builder = partRow(incomingData)
        builder.putDecimal("surface", incomingData.asDecimalOrNull("surface"))
        builder.putString("unit", incomingData.asStringOrNull("unit"))
        return MappingResult(tableName(), listOf(builder))
    }
}
