package tables

import app.cache.sync.CacheManager
import app.db.schema.DocumentsSql
import app.callbacks2.SyncRecordMapper
import database.records.ParameterMap
import database.records.MappingResult

/** Cache table of the documents (photos, models, files) of the catalogue's objects. */
class DocumentTable(dataConfig: CacheManager) : SyncedTable(dataConfig) {
    override val tableName = "documents"

    /** Creates the table in the cache database ([DocumentsSql]) with its indexes. */
    override fun create() {
        listOf(
            DocumentsSql.CREATE_TABLE_SQL, DocumentsSql.FILEABLE_INDEX_SQL, DocumentsSql.FILE_TYPE_INDEX_SQL,
            DocumentsSql.DOWNLOAD_IGNORE_INDEX_SQL, DocumentsSql.INTERNAL_INDEX_SQL,
        ).forEach(dataConfig.database!!::execSQL)
    }

    /** The row of one object of the back office's JSON, as [SyncRecordMapper] maps it for this table. */
    override fun map(incomingData: ParameterMap): MappingResult =
        SyncRecordMapper(this).apply(incomingData) as MappingResult
}
