package app.cart

import com.talrerel.osmose.core.model.objects.runtime.views.project.ProjectRecapView
import database.records.RecordBuilder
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
     * Adds one row a recap view: its configuration and its project (each by id, none while not
     * stored), quantity 1.
     */
    fun add(views: List<ProjectRecapView>) {
        for (view in views) {
            val record = RecordBuilder()
            record.putLong("configuration_id", view.configuration.id.takeIf { it >= 0 })
            record.putLong("project_id", view.project().id().takeIf { it >= 0 })
            record.putInt("quantity", 1)
            database.insert(ProjectDatabase.CART_TABLE, record)
        }
    }
}
