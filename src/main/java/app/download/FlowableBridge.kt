package app.download

import app.callbacks2.ActionRunnable
import mapping.FlowMappers
import org.reactivestreams.Publisher
import p4.Converter
import p4.Emitter

object FlowableBridge {
    fun <T> toFlowable(source: Converter<T>): yi.f_2<T> {
        // Buffers values from the source so the returned flowable can replay them on subscription.
        val subject = yj.a_2<T>(null)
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

        // The handle is wrapped as an action so the source subscription ends when the flowable is
        // disposed.
        return ij.h_2<T>(subject.toFlowable(yi.a_2.BUFFER), dj.a_2.d, dj.a_2.f, ActionRunnable(handle))
            .n(xj.a_2.a)
    }

    class FlowableListTransformer<DOWN> : yi.j_2<List<DOWN>, DOWN> {
        /**
         * Flattens each emitted list into its separate elements; an empty list emits nothing.
         */
        override fun a(
            f: yi.f_2<List<DOWN>>
        ): Publisher<DOWN>? =
            f.h(
                FlowMappers.flattenList,
                false, yi.f_2.s, yi.f_2.s
            )
    }
}
