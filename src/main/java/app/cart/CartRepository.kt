package app.cart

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
}
