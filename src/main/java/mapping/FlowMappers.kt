package mapping

import io.reactivex.Flowable
import io.reactivex.functions.Function
import org.reactivestreams.Publisher

/**
 * Mappers shared by the Rx chains.
 */
object FlowMappers {
    /** Emits the elements of each list one by one, in order. */
    fun <T> flattenList(): Function<List<T>, Publisher<T>> = Function { list -> Flowable.fromIterable(list) }
}
