package tables

import app.cache.sync.CacheManager
import app.text.normalize.Pair
import app.translate.TranslatedDataSource
import data.DataLayer

/**
 * A table of the tables package as the sync sees it ([CacheManager.getTable]): a reload drops it
 * (full) or empties it, like the category tables; no linked tables.
 */
abstract class SyncedTable(dataConfig: CacheManager) : TranslatedDataSource(dataConfig, DataLayer.DataLayerType.PRIMARY) {
    override fun reload(full: Boolean) {
        if (full) dataSource.execSQL("DROP TABLE IF EXISTS $tableName") else dataSource.delete(tableName, null)
    }

    override fun getLinkedTables() = emptyList<Pair<String, String?>>()
}
