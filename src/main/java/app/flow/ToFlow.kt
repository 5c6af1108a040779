package app.flow

import app.reactive.Converter
import app.reactive.Emitter
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import util.signal.Consumer
import util.signal.Signal

/**
 * The values of this source as a flow: collecting subscribes, the source completing ends the flow,
 * and the subscription is disposed when the collector stops.
 */
fun <T> Converter<T>.toFlow(): Flow<T> = callbackFlow {
    val handle = subscribe(object : Emitter<T> {
        override fun onNext(value: T) {
            trySend(value)
        }

        override fun onComplete() {
            close()
        }
    })
    awaitClose { handle.dispose() }
}

/**
 * The values this signal emits from the time of collection, as a flow; the listener is taken off
 * the signal when the collector stops.
 */
fun <T> Signal<T>.toFlow(): Flow<T> = callbackFlow {
    val listener = Consumer<T> { trySend(it) }
    subscribe(listener)
    awaitClose { unsubscribe(listener) }
}
