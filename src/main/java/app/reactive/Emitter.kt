package app.reactive

/**
 * Receives the values of a [Converter] it subscribed to.
 */
interface Emitter<T> {
    /** Receives the next value. */
    fun onNext(value: T)

    /** Told that no value follows. */
    fun onComplete()
}
