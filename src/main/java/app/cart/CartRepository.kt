package app.cart

import com.talrerel.osmose.core.model.objects.runtime.views.project.ProjectRecapView
import database.records.MappingResult
import database.records.QueryBuilder
import database.records.RecordBuilder
import database.records.TypedCursor.ColumnType
import io.reactivex.Completable
import storage.Database
import storage.ProjectDatabase

/**
 * The cart of the project store: one row of [ProjectDatabase.CART_TABLE] an item, a configuration
 * or a project with its quantity.
 */
class CartRepository(private val database: Database) {

    /** Removes every item of the cart. */
    fun clear(): Completable = Completable.fromAction {
        database.delete(ProjectDatabase.CART_TABLE, null)
    }

    /**
     * Removes the cart rows of these ids (a cart item's recap view carries the id of its row).
     */
    fun deleteConfigurations(ids: List<Long>): Completable = Completable.fromAction {
        for (id in ids) {
            database.delete(ProjectDatabase.CART_TABLE, "_id = ?", id)
        }
    }

    /**
     * Adds one row a recap view: its configuration and its project (each by id, none while not
     * stored), quantity 1. Each view takes the id of its row.
     */
    fun add(views: List<ProjectRecapView>) {
        for (view in views) {
            val record = RecordBuilder()
            record.putLong("configuration_id", view.configuration.id.takeIf { it >= 0 })
            record.putLong("project_id", view.project().id().takeIf { it >= 0 })
            record.putInt("quantity", 1)
            view.id = database.insert(ProjectDatabase.CART_TABLE, record)
        }
    }

    /**
     * Names in the rows of views (added by [add]) their configurations and project [projectId] once
     * the recap saved them to projects; a row whose configuration is still not stored keeps none.
     */
    fun attach(views: List<ProjectRecapView>, projectId: Long) {
        for (view in views) {
            if (view.id < 0 || projectId < 0) continue
            val record = RecordBuilder()
            record.putLong("configuration_id", view.configuration.id.takeIf { it >= 0 })
            record.putLong("project_id", projectId)
            database.updateRows(
                listOf(MappingResult(ProjectDatabase.CART_TABLE, listOf(record))),
                QueryBuilder.factory.idEquals(ProjectDatabase.CART_TABLE, "_id", view.id),
            )
        }
    }

    /** A row of the cart: its id, its configuration's and project's ids (null while not stored), its quantity. */
    class Row(val id: Long, val configurationId: Long?, val projectId: Long?, val quantity: Int)

    /** The cart's rows in the order they were added; with [projectId], only that project's. */
    fun rows(projectId: Long?): List<Row> {
        val query = QueryBuilder.create(128)
        query.select(ProjectDatabase.CART_TABLE, false, "_id", "configuration_id", "project_id", "quantity")
        query.from(ProjectDatabase.CART_TABLE)
        if (projectId != null) {
            query.whereEquals(ProjectDatabase.CART_TABLE, "project_id", projectId)
        }
        query.orderBy(ProjectDatabase.CART_TABLE, "_id", QueryBuilder.Direction.ASC)
        val rows = ArrayList<Row>()
        database.query(query, ColumnType.LONG, ColumnType.LONG, ColumnType.LONG, ColumnType.LONG).use { cursor ->
            while (cursor.moveToNext()) {
                rows.add(Row(cursor.getLong(0), cursor.getLongOrNull(1), cursor.getLongOrNull(2), cursor.getLongOrNull(3)?.toInt() ?: 1))
            }
        }
        return rows
    }
}
