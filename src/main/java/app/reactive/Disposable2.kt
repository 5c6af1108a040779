package app.reactive

/**
 * Handle of a [Converter] subscription.
 */
interface Disposable2 {
    /** Ends the subscription. */
    fun dispose()
}
