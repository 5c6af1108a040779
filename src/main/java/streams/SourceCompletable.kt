package streams

import io.reactivex.Completable
import io.reactivex.CompletableObserver
import io.reactivex.Flowable
import org.reactivestreams.Publisher

/** Completes when [source] has given all its items, or fails with its error. */
class SourceCompletable(private val source: Publisher<*>) : Completable() {
    override fun subscribeActual(observer: CompletableObserver) {
        Flowable.fromPublisher(source).ignoreElements().subscribe(observer)
    }
}
