package database.records

import com.google.android.datatransport.runtime.scheduling.jobscheduling.d_2
import lists.partition
import storage.Database

/**
 * Used to clean a database by deleting some records. Can scan some tables against some conditions if necessary
 */
object DatabaseCleaner {

    /**
     * Deletes a list of keys from a table. With keys fetched with queries.
     * @param database Sqlite connector.
     * @param tableName Table that will be cleaned.
     * @param sqlQueries Queries returning the keys to delete.
     */
    fun deleteStaleRows(
        database: Database,
        tableName: String,
        vararg sqlQueries: QueryBuilder
    ) {
        // A set, so a key returned by several queries is deleted only once.
        val staleKeys = mutableSetOf<Any?>()

        sqlQueries.forEach {
            database.query(it, TypedCursor.ColumnType.LONG).use { cursor ->
                while (cursor.moveToNext()) {
                    // Only the first column of each result row is read as the key.
                    staleKeys.add(cursor.readValue(0))
                }
            }

            database.query(it, TypedCursor.ColumnType.LONG).use { cursor ->
                while (cursor.moveToNext()) {
                    staleKeys.add(cursor.readValue(0))
                }
            }
        }

        // When no query returns a key, nothing is logged or deleted.
        if (!staleKeys.isEmpty()) {
            // Keys are deleted in partitions
            val maxPartitionSize = 50000
            println("Database cleaning : deleting ${staleKeys.size} items from $tableName")
            // toList fixes one order over the set before it is partitioned.
            staleKeys.toList().partition(maxPartitionSize, d_2(database, tableName))
        }
    }

    fun resetTable(database: Database, tableName: String, dropTable: Boolean) {
        // Dropping removes the table itself, while the delete path keeps the schema and removes
        // every row.
        if(dropTable) {
            database.execSQL("DROP TABLE IF EXISTS $tableName")
        } else {
            database.delete(tableName, null)
        }
    }
}
