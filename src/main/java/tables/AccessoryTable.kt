package tables

import app.cache.sync.CacheManager
import app.db.schema.AccessoriesSql
import database.records.MappingResult
import database.records.ParameterMap

/** Cache table of the catalogue's accessories and modules (endpoint "accessories"). */
class AccessoryTable(dataConfig: CacheManager) : SyncedTable(dataConfig) {
    override val tableName = "accessories"

    /** Creates the table, and its catalogue index ([AccessoriesSql]) in the cache database. */
    override fun create() {
        dataConfig.database!!.execSQL("CREATE TABLE accessories (_id INTEGER PRIMARY KEY,catalog_id INTEGER,reference TEXT,name TEXT,family TEXT," +
            "position INTEGER,price REAL,vat REAL,config_choice TEXT,is_modular BOOLEAN,x REAL,y REAL,z REAL)")
        dataConfig.database!!.execSQL(AccessoriesSql.CATALOG_ID_INDEX_SQL)
    }

    /** The row of one accessory of the back office's JSON. */
    override fun map(incomingData: ParameterMap): MappingResult {
        val builder = partRow(incomingData)
        builder.putBoolean("is_modular", incomingData.asBoolean("is_modular", false))
        builder.putDecimal("x", incomingData.asDecimalOrNull("x"))
        builder.putDecimal("y", incomingData.asDecimalOrNull("y"))
        builder.putDecimal("z", incomingData.asDecimalOrNull("z"))
        return MappingResult(tableName(), listOf(builder))
    }
}
