/*
 * Adapts the callback-based Converter into an RxJava Flowable, and turns a stream of lists into a
 * stream of their elements.
 */
package app.download

import app.callbacks2.ActionRunnable
import mapping.FlowMappers
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableTransformer
import io.reactivex.subjects.ReplaySubject
import org.reactivestreams.Publisher
import app.reactive.Converter
import app.reactive.Emitter
import io.reactivex.schedulers.Schedulers

object FlowableBridge {
    fun <T : Any> toFlowable(source: Converter<T>): Flowable<T> {
        // ReplaySubject keeps every value, so a subscriber that arrives after source has started
        // still gets all of them.
        val subject = ReplaySubject.create<T>()
        val handle = source.subscribe(
            object : Emitter<T> {
                override fun onComplete() {
                    subject.onComplete()
                }

                override fun onNext(value: T) {
                    subject.onNext(value)
                }
            }
        )

        // BUFFER holds values without limit. When the Flowable is cancelled, the subscription
        // handle goes to ActionRunnable. Items are delivered on the computation scheduler.
        return subject.toFlowable(BackpressureStrategy.BUFFER).doOnCancel(ActionRunnable(handle))
            .observeOn(Schedulers.computation())
    }

    /**
     * The flatMap with FlowMappers.flattenList emits the elements of each incoming list, uses the
     * default buffer sizes and does not delay errors.
     */
    class FlowableListTransformer<DOWN> : FlowableTransformer<List<DOWN>, DOWN> {
        override fun apply(
            f: Flowable<List<DOWN>>
        ): Publisher<DOWN> =
            f.flatMap(
                FlowMappers.flattenList(),
                false, Flowable.bufferSize(), Flowable.bufferSize()
            )
    }
}
