package tables

import app.cache.sync.CacheManager
import app.db.schema.DocumentsSql

/** Cache table of the documents (photos, models, files) of the catalogue's objects. */
class DocumentTable(private val dataConfig: CacheManager) {
    fun tableName(): String = "documents"

    /** Creates the table in the cache database ([DocumentsSql]) with its indexes. */
    fun create() {
        listOf(
            DocumentsSql.CREATE_TABLE_SQL, DocumentsSql.FILEABLE_INDEX_SQL, DocumentsSql.FILE_TYPE_INDEX_SQL,
            DocumentsSql.DOWNLOAD_IGNORE_INDEX_SQL, DocumentsSql.INTERNAL_INDEX_SQL,
        ).forEach(dataConfig.database!!::execSQL)
    }
}
