package reactive

import io.reactivex.Single
import io.reactivex.SingleObserver

/**
 * A Single of what [source] gives, computed anew for each subscriber, on the scheduler it is
 * subscribed on.
 */
class SingleWrapper<T : Any>(private val source: () -> T) : Single<T>() {
    override fun subscribeActual(observer: SingleObserver<in T>) {
        fromCallable(source).subscribe(observer)
    }
}
