package tables

import app.cache.sync.CacheManager

/** Cache table of the price configurations: the variable a price depends on and how it applies. */
class PriceConfigurationTable(private val dataConfig: CacheManager) {
    fun tableName(): String = "price_configuration"

    /** Creates the table in the cache database, with the columns its sync mapping writes. */
    fun create() {
        dataConfig.database!!.execSQL("CREATE TABLE price_configuration (_id INTEGER PRIMARY KEY,variable TEXT,application TEXT)")
    }
}
