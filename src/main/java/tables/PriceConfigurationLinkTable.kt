package tables

import app.cache.sync.CacheManager

/** Cache table linking price configurations to the objects they price. */
class PriceConfigurationLinkTable(private val dataConfig: CacheManager) {
    fun tableName(): String = "price_configuration_links"

    /** Creates the table in the cache database, with the columns its sync mapping writes. */
    fun create() {
        dataConfig.database!!.execSQL("CREATE TABLE price_configuration_links (_id INTEGER PRIMARY KEY,price_configurable_id INTEGER,price_configurable_type TEXT,price_configuration_id INTEGER)")
    }
}
