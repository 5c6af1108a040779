package tables

import app.cache.sync.CacheManager

/** Cache table linking zones to documents. */
class ZoneLinkTable(private val dataConfig: CacheManager) {
    fun tableName(): String = "zone_link"

    /** Creates the table in the cache database, with the columns its sync mapping writes. */
    fun create() {
        dataConfig.database!!.execSQL("CREATE TABLE zone_link (_id INTEGER PRIMARY KEY,document_id INTEGER,zone_id INTEGER)")
    }
}
