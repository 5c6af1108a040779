package deletion

import app.cache.sync.CacheManager
import app.translate.TranslatedDataSource
import com.talrerel.osmose.core.model.objects.server.Removable
import database.records.QueryBuilder
import io.reactivex.FlowableEmitter
import io.reactivex.FlowableOnSubscribe

/**
 * On subscribe, deletes from the cache database the rows of the objects the server removed, and
 * emits how many rows went. Built either for a table's rows of ids, or for the translations of a
 * translated source's rows of a removed page.
 */
class DeletionOnSubscribe private constructor(
    private val table: String,
    private val column: String,
    private val ids: List<Long>,
    private val fields: List<String>?,
    private val manager: CacheManager,
) : FlowableOnSubscribe<Long> {

    /** Deletes the rows of tableName whose server id is one of ids: _id, or internal_id for a document (its rows have ids of their own). */
    constructor(ids: List<Long>, tableName: String, manager: CacheManager) :
        this(tableName, if (tableName == "documents") "internal_id" else "_id", ids, null, manager)

    /**
     * Deletes the translations of source's translated fields kept for the rows of page, in the
     * table "<table>_translations" where each row names its field and the id of its row.
     */
    constructor(page: Removable, source: TranslatedDataSource, manager: CacheManager) :
        this(source.tableName() + "_translations", "row_id", page.ids, source.translatedFields(), manager)

    override fun subscribe(emitter: FlowableEmitter<Long>) {
        try {
            var deleted = 0L
            if (ids.isNotEmpty()) {
                val clause = QueryBuilder.factory.inClause(table, column, ids)
                deleted = if (fields == null) {
                    manager.database!!.delete(table, clause).toLong()
                } else {
                    val fieldClause = QueryBuilder.factory.inClause(table, "field", fields)
                    manager.database!!.delete(
                        table,
                        "${clause.sql} AND ${fieldClause.sql}",
                        *(clause.arguments + fieldClause.arguments).toTypedArray(),
                    ).toLong()
                }
            }
            emitter.onNext(deleted)
            emitter.onComplete()
        } catch (error: Throwable) {
            emitter.onError(error)
        }
    }
}
