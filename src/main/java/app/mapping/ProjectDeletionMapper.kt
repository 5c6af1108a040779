package app.mapping

import app.cart.CartRepository
import io.reactivex.Completable
import io.reactivex.functions.Function

/** Removes the cart row of each id a project's deletion emits, from [repository]. */
class ProjectDeletionMapper(private val repository: CartRepository) : Function<Long, Completable> {
    override fun apply(rowId: Long): Completable = repository.deleteConfigurations(listOf(rowId))
}
