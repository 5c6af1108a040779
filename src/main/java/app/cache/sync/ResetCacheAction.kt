/*
 * Runs a full reset, a single-table reset or neither, then always clears the cache state and
 * TempRawData, dropping both instead when dropTables is set. A full reset walks every CacheTable.
 * Reloaded tables lose their refresh dates, while kept tables add their default name to a
 * protected list whose refresh dates survive. A single-table reset empties that table and deletes
 * the refresh dates of it and its linked tables.
 */
package app.cache.sync

import data.DataLayer
import database.records.QueryBuilder
import app.tags.PreferenceRepository.PreferenceKey
import kotlin.math.max

/**
 * Resets the cached tables, then clears their refresh dates, the cache state and the raw data table.
 */
internal class ResetCacheAction(
    private val fullReset: Boolean,
    private val manager: CacheManager,
    private val dropTables: Boolean,
    private val minVersion: Int,
    private val table: CacheManager.CacheTable?,
) : () -> Unit {
    override fun invoke() {
        if (fullReset) {
            val protectedTables = mutableListOf<String>()
            CacheManager.CacheTable.values().forEach { cacheTable ->
                val mapping = manager.getTable(cacheTable)
                // A table is reloaded unless tables are kept and max(96, version) is at most
                // minVersion; for example, version 90 with minVersion 100 gives 96, which is kept,
                // but minVersion 95 reloads it.
                if (!manager.keepsTablesOnUpgrade(dropTables) ||
                    max(
                            96,
                            mapping.getVersion(),
                        ) > minVersion
                ) {
                    mapping.reload(dropTables)
                    mapping.closeDataLayer()
                } else {
                    // A kept table must give a default name, otherwise the whole reset stops with
                    // an error.
                    val safeTable = mapping.getDefaultName() ?: error(
                        "$cacheTable specifies that it must be kept on upgrade, but did not give a table to keep"
                    )
                    protectedTables.add(safeTable)
                }
            }
            // Only delete the refresh dates of the tables that are not kept
            if (protectedTables.isNotEmpty()) {
                // Deletes every refresh date whose table_name is outside the protected list,
                // passing the names as arguments.
                manager.database!!.delete(
                    "refresh_dates",
                    buildString(protectedTables.size * 3) {
                        append("refresh_dates")
                            .append('.')
                            .append("table_name")
                            .append(" NOT IN(")
                        QueryBuilder.factory.appendInValues(this, protectedTables)
                        append(")")
                    },
                    *protectedTables.toTypedArray(),
                )
            } else {
                // Drop the refresh dates table only when dropping tables from an older version; empty it otherwise
                val shouldDrop =
                    dropTables && 96 > minVersion
                if (shouldDrop) {
                    manager.database!!.execSql("DROP TABLE IF EXISTS refresh_dates")
                } else {
                    manager.database!!.delete("refresh_dates", null)
                }
            }
            // The selected secondary user is cleared only when tables are emptied, not when they
            // are dropped.
            if (!dropTables) {
                DataLayer.getInstance()
                    .putString(PreferenceKey.SELECTED_SECONDARY_USER_ID, null)
            }
        } else if (table != null) {
            val mapping = manager.getTable(table)
            mapping.reset()
            mapping.closeDataLayer()
            // Refresh dates go for this table and for the first name of each linked pair.
            val filter = mutableListOf(mapping.tableName)
            filter.addAll(mapping.getLinkedTables().map { it.first })
            manager.database!!.delete(
                "refresh_dates",
                QueryBuilder.factory.inClause("refresh_dates", "table_name", filter),
            )
        }
        // Runs on every path, including when fullReset is false and table is null.
        CacheStateStore.dropCacheStateTable(manager.database!!, dropTables)
        if (dropTables) {
            manager.database!!.execSql("DROP TABLE IF EXISTS TempRawData")
        } else {
            manager.database!!.delete("TempRawData", null)
        }
    }
}
