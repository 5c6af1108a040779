/*
 * Holds the query, reload and sync logic shared by category tables. Each subclass supplies the
 * categories table name, the link table name and the create statement. Queries are built with
 * QueryBuilder and run through dataSource with one column type per selected column, so each type
 * list must stay in step with the selected columns. Synced records are mapped by a
 * SyncRecordMapper wrapping this table.
 */
package app.catalog.tables

import app.cache.sync.CacheManager
import app.catalog.tables.PartCategoryQueries as CategoryQueries
import app.text.normalize.Pair
import app.callbacks2.SyncRecordMapper
import app.translate.TranslatedDataSource
import com.talrerel.osmose.core.model.objects.runtime.api.ApiCall
import io.reactivex.Flowable as Response2
import database.records.MappingResult
import database.records.ParameterMap
import database.records.QueryBuilder
import database.records.TypedCursor.ColumnType.LONG
import database.records.TypedCursor.ColumnType.STRING
import database.Cursor
import data.DataLayer

/**
 * Base table for categories, with a second table linking parts to categories.
 *
 * @property tableName     name of the categories table
 * @property linkTableName name of the table linking parts to categories
 */
abstract class CategoryTable(
    dataConfig: CacheManager,
    dataLayer: DataLayer.DataLayerType,
) : TranslatedDataSource(dataConfig, dataLayer),
    CategoryQueries {

    abstract override val tableName: String

    abstract val linkTableName: String

    override fun getTable() = tableName

    /**
     * Reads part_id and part_cat_id from the link table for the given parts, as two longs; link
     * rows are filtered by part_id only.
     */
    override fun findByPartIds(partIds: Collection<Long>): Cursor {
        val query = QueryBuilder.create(100)
        query.select(linkTableName, true, "part_id", "part_cat_id")
        query.from(linkTableName)
        query.whereIn(linkTableName, "part_id", partIds)

        return dataSource.query(
            query,
            LONG, LONG
        )
    }

    override fun getLinkedTables() = emptyList<Pair<String, String?>>()

    override fun reload(switch: Boolean) {
        when (switch) {
            // With switch true the categories table is dropped, so create must run again before
            // use; otherwise only its rows are deleted and the schema stays. The link table is not
            // touched either way.
            true -> dataSource.execute("DROP TABLE IF EXISTS $tableName")
            else -> dataSource.delete(tableName, null)
        }
    }

    override fun select(id: Long?, refs: List<String>?, remModelId: Long?): Cursor {
        val query = QueryBuilder.create(100)
        query.select(tableName, true)
        query.from(tableName)
        // Each non-null filter adds a condition, so passing all nulls selects every row;
        // remModelId is matched against parent_id.
        id?.let { id -> query.whereEquals(tableName, "_id", id) }
        refs?.let { refs -> query.whereIn(tableName, "reference", refs) }
        remModelId?.let { remotemodeId -> query.whereEquals(tableName, "parent_id", remotemodeId) }
        return dataSource.query(
            query,
            LONG,
            LONG,
            LONG,
            STRING,
            STRING,
            LONG,
            STRING
        )
    }

    override fun fetchResponse(call: ApiCall, content: Response2<ParameterMap>): Response2<MappingResult> =
        content.map(SyncRecordMapper(this)) as Response2<MappingResult>

    companion object {
        const val ZERO = 0
    }
}
