package app.cache.sync

import database.records.MappingResult

/**
 * Inserts every record of the given results, failing when a row is not inserted.
 */
internal class InsertRowsAction(
    private val rows: List<MappingResult>,
    private val manager: CacheManager,
    private val source: CacheDownloader,
) : () -> Unit {
    override fun invoke() {
        rows.forEach { row ->
            row.records.forEach { recordBuilder ->
                val nbRowsInserted = manager.database!!.insert(row.tableName, recordBuilder)
                // A result of zero or less counts as a failed insert; the error stops the
                // remaining rows and records.
                if (nbRowsInserted <= 0) {
                    // The message names the downloader's table, which may differ from the row's
                    // tableName.
                    error("No rows inserted ! ${source.tableName}")
                }
            }
        }
    }
}
