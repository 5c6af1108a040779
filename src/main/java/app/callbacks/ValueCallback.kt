package app.callbacks

/**
 * Generic callback receiving a value.
 */
interface ValueCallback<T> {
    /**
     * Receives one value of the type the callback is declared with.
     */
    fun accept(value: T)
}
