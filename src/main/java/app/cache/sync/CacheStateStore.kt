/*
 * Writes the cache state as one row with _id 1, and copies each written field into currentState
 * when it is set. updateCacheState first looks that row up, then updates it if found or inserts it
 * otherwise. Only non-null arguments are written. dropCacheStateTable clears currentState, then
 * either drops the table or deletes its rows.
 */
package app.cache.sync

import com.talrerel.osmose.core.model.objects.server.CurrentDBState
import database.records.MappingResult
import database.records.QueryBuilder
import database.records.RecordBuilder
import storage.Database

/**
 * Keeps the single row of the cache_state table and the in-memory [CurrentDBState] in sync.
 */
internal object CacheStateStore {
    /**
     * When null, updates still reach the database but no in-memory copy changes.
     */
    @JvmField
    var currentState: CurrentDBState? = null

    /**
     * A null argument leaves both its column and its in-memory field untouched; for example,
     * passing only lastJsonSize = 10 writes just last_json_size.
     */
    fun updateCacheState(
        database: Database,
        isApiDownloadFinished: Boolean? = null,
        isPostProcessFinished: Boolean? = null,
        lastJsonSize: Long? = null,
        lastEstimatedDocumentSize: Long? = null,
    ) {
        val builder = QueryBuilder.create(50)
        builder.select("cache_state", true, "_id")
        builder.from("cache_state")
        builder.whereEquals(
            "cache_state",
            "_id",
            1L,
        )
        // The cursor only tells whether row 1 exists, and use closes it once the write is done.
        database
            .query(builder)
            .use { cursor ->
                val record = RecordBuilder()
                if (isApiDownloadFinished != null) {
                    currentState?.isApiDownloadFinished = isApiDownloadFinished
                    record.putBoolean("is_api_download_finished", isApiDownloadFinished)
                }
                if (isPostProcessFinished != null) {
                    currentState?.isPostProcessFinished = isPostProcessFinished
                    record.putBoolean("is_post_process_finished", isPostProcessFinished)
                }
                if (lastJsonSize != null) {
                    currentState?.lastJsonSize = lastJsonSize
                    record["last_json_size"] = lastJsonSize
                }
                if (lastEstimatedDocumentSize != null) {
                    currentState?.lastEstimatedDocumentSize = lastEstimatedDocumentSize
                    record["last_estimated_document_size"] = lastEstimatedDocumentSize
                }
                // An existing row is updated in place, so repeated calls change that row rather
                // than adding another.
                if (cursor.moveToNext()) {
                    val results =
                        listOf<MappingResult>(
                            MappingResult("cache_state", listOf(record)),
                        )
                    val clause = QueryBuilder.factory.idEquals("cache_state", "_id", 1L)
                    database.updateRows(results, clause)
                } else {
                    // The inserted record holds only the given columns and sets no _id itself.
                    database.insert("cache_state", record)
                }
            }
    }

    fun dropCacheStateTable(database: Database, dropTable: Boolean = false) {
        // Cleared before the table goes, so no stale in-memory state outlives the rows.
        currentState = null
        if (dropTable) {
            database.execSql("DROP TABLE IF EXISTS cache_state")
        } else {
            database.delete("cache_state", null)
        }
    }
}
