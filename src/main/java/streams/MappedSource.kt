/*
 * Wraps any Reactive Streams publisher as a Flowable whose items pass through the mapper,
 * subscribing to the source anew for each subscriber.
 */
package streams

import io.reactivex.Flowable
import io.reactivex.functions.Function
import org.reactivestreams.Publisher
import org.reactivestreams.Subscriber

/** The items of [source], each through [mapper]. */
class MappedSource<T, R>(
    private val source: Publisher<T>,
    private val mapper: Function<in T, out R>,
) : Flowable<R>() {
    override fun subscribeActual(subscriber: Subscriber<in R>) {
        // An exception thrown by mapper cancels the source and ends the stream with that error.
        Flowable.fromPublisher(source).map(mapper).subscribe(subscriber)
    }
}
