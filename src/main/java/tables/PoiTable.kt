package tables

import app.cache.sync.CacheManager
import storage.Database

/** Cache table of the points of information shown on the models. */
class PoiTable(private val dataConfig: CacheManager) {
    fun tableName(): String = "point_of_informations"

    fun database(): Database = dataConfig.database!!

    /** Creates the table in the cache database; internal_pois holds the POI's model names, '|' separated. */
    fun create() {
        database().execSQL("CREATE TABLE point_of_informations (_id INTEGER PRIMARY KEY,catalog_id INTEGER,name TEXT,description TEXT,internal_pois TEXT)")
    }
}
