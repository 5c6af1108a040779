package failures

import io.reactivex.exceptions.CompositeException
import io.reactivex.exceptions.OnErrorNotImplementedException
import io.reactivex.exceptions.UndeliverableException
import java.util.concurrent.ExecutionException

/**
 * Removes the wrappers that Rx, futures and rethrowing put around an error.
 */
object ThrowableUnwrapper {
    /**
     * The first error under the wrappers: an [ExecutionException], an Rx delivery wrapper or the
     * plain [RuntimeException] that rethrows a checked error; the first error of a
     * [CompositeException].
     */
    fun unwrap(e: Throwable): Throwable {
        var error = e
        while (true) {
            val next = when {
                error is CompositeException -> error.exceptions.firstOrNull()
                error is ExecutionException || error is UndeliverableException ||
                    error is OnErrorNotImplementedException ||
                    error.javaClass == RuntimeException::class.java -> error.cause
                else -> null
            }
            if (next == null || next === error) return error
            error = next
        }
    }
}
