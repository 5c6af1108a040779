package app.reactive

/**
 * A source of values that an [Emitter] subscribes to.
 */
interface Converter<T> {
    /** Sends the values to [emitter] until the returned handle is disposed. */
    fun subscribe(emitter: Emitter<T>): Disposable2
}
