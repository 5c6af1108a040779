package tables

import app.cache.sync.CacheManager
import app.db.schema.DynamicFieldLinkSql

/** Cache table of the product sheet values of the catalogue's objects. */
class DynamicFieldLinkTable(private val dataConfig: CacheManager) {
    fun tableName(): String = "dynamic_field_link"

    /** Creates the table in the cache database, with the columns its sync mapping writes. */
    fun create() {
        dataConfig.database!!.execSQL("CREATE TABLE dynamic_field_link (_id INTEGER PRIMARY KEY,fieldable_id INTEGER,fieldable_type TEXT,product_sheet_field_id INTEGER,text_value TEXT,numeric_value REAL)")
        dataConfig.database!!.execSQL(DynamicFieldLinkSql.FIELDABLE_INDEX_SQL)
    }
}
