package tables

import app.cache.sync.CacheManager

/** Cache table of the zones of the models that dressings, shades and accessories target. */
class ZoneTable(private val dataConfig: CacheManager) {
    fun tableName(): String = "zones"

    /** Creates the table in the cache database, with the columns its sync mapping writes. */
    fun create() {
        dataConfig.database!!.execSQL("CREATE TABLE zones (_id INTEGER PRIMARY KEY,name TEXT,config_target TEXT,guidance TEXT,material_ids TEXT,position INTEGER,rotation_increment REAL,v_in_r BOOLEAN)")
    }
}
