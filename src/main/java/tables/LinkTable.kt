package tables

import app.cache.sync.CacheManager

/**
 * Cache table of links between two kinds of server objects (dressing links, tag links...);
 * [createSql] are the statements that create it and its indexes.
 */
class LinkTable(private val dataConfig: CacheManager, private val name: String, private vararg val createSql: String) {
    fun tableName(): String = name

    /** Creates the table in the cache database. */
    fun create() {
        createSql.forEach(dataConfig.database!!::execSQL)
    }
}
