package handlers

import io.reactivex.functions.Consumer

/** Hands the error of a background task to [handler]; [kind] tells the callers' uses apart. */
class ErrorHandler(private val handler: (Throwable) -> Unit, private val kind: Int) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        handler(error)
    }
}
