package tables

import app.cache.sync.CacheManager
import com.talrerel.osmose.core.model.objects.runtime.api.ApiCall
import app.text.normalize.Pair
import app.translate.TranslatedDataSource
import data.DataLayer
import database.records.MappingResult
import database.records.ParameterMap
import database.records.QueryBuilder
import database.records.TypedCursor
import io.reactivex.Flowable

/**
 * A table of the tables package as the sync sees it ([CacheManager.getTable]): a reload drops it
 * (full) or empties it, like the category tables; no linked tables.
 */
abstract class SyncedTable(dataConfig: CacheManager) : TranslatedDataSource(dataConfig, DataLayer.DataLayerType.PRIMARY) {
    override fun reload(full: Boolean) {
        if (full) dataSource.execSQL("DROP TABLE IF EXISTS $tableName") else dataSource.delete(tableName, null)
    }

    override fun getLinkedTables() = emptyList<Pair<String, String?>>()

    /** The row of one object of the back office's JSON. */
    abstract fun map(incomingData: ParameterMap): MappingResult

    /** The ids of the first (LONG) column of query's rows, in their order. */
    protected fun ids(query: QueryBuilder): List<Long> =
        dataSource.query(query, TypedCursor.ColumnType.LONG).use { cursor -> generateSequence { if (cursor.moveToNext()) cursor.getLong(0) else null }.toList() }

    /** The ids in itemColumn of the rows of linkTable whose ownerColumn is ownerId, in their order. */
    protected fun linkedIds(linkTable: String, ownerColumn: String, ownerId: Long, itemColumn: String): List<Long> =
        ids(QueryBuilder.create(96).apply { select(linkTable, false, itemColumn); from(linkTable); whereEquals(linkTable, ownerColumn, ownerId) })

    override fun fetchResponse(call: ApiCall, content: Flowable<ParameterMap>): Flowable<MappingResult> =
        content.map { map(it) }
}
