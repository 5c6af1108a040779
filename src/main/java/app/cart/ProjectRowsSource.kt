package app.cart

import io.reactivex.FlowableEmitter
import io.reactivex.FlowableOnSubscribe

/** Emits the ids of the cart rows of project [projectId] in [repository], then completes. */
class ProjectRowsSource(
    private val repository: CartRepository,
    private val projectId: Long,
) : FlowableOnSubscribe<Long> {
    override fun subscribe(emitter: FlowableEmitter<Long>) {
        for (row in repository.rows(projectId)) {
            if (emitter.isCancelled) return
            emitter.onNext(row.id)
        }
        emitter.onComplete()
    }
}
