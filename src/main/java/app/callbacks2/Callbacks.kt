package app.callbacks2

import io.reactivex.functions.Consumer

/** Shared callbacks of background tasks. */
object Callbacks {
    /** Error callback for work whose failure changes nothing for the user */
    @JvmField
    val IGNORE_ERRORS: Consumer<Throwable> = Consumer { }
}
