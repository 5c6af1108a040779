package tables

import app.cache.sync.CacheManager

/** Cache table of the fields of the product sheets. */
class ProductSheetFieldTable(private val dataConfig: CacheManager) {
    fun tableName(): String = "product_sheet_field"

    /** Creates the table in the cache database, with the columns its sync mapping writes. */
    fun create() {
        dataConfig.database!!.execSQL("CREATE TABLE product_sheet_field (_id INTEGER PRIMARY KEY,catalog_id INTEGER,type TEXT,name TEXT,position INTEGER,icon TEXT,units TEXT,search_type TEXT,search_name TEXT)")
    }
}
