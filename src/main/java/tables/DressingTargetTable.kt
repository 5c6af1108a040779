package tables

import app.cache.sync.CacheManager

/** Cache table of the zones a dressing applies to, with how it applies there. */
class DressingTargetTable(private val dataConfig: CacheManager) {
    fun tableName(): String = "dressing_targets"

    /** Creates the table in the cache database, with the columns its sync mapping writes. */
    fun create() {
        dataConfig.database!!.execSQL("CREATE TABLE dressing_targets (_id INTEGER PRIMARY KEY,dressing_id INTEGER,zone_id INTEGER,override BOOLEAN,filterable BOOLEAN,auto_apply_everywhere BOOLEAN,auto_add BOOLEAN,m_t BOOLEAN,l_t_s_t BOOLEAN)")
    }
}
