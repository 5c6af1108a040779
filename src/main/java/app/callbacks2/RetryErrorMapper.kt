package app.callbacks2

import app.download.RetryErrorHandler
import app.download.RetryErrorHandler.ErrorAction
import io.reactivex.Flowable
import io.reactivex.functions.Function
import org.reactivestreams.Publisher
import java.util.concurrent.TimeUnit

/**
 * The retry decision of a [RetryErrorHandler] for each error of the retried call: the error that
 * classify chose, an end without error for a silenced one, else a timer that subscribes again
 * after retryDelayMs until maxRetries, then the error.
 * It is SyncRecordMapper's kind 16 (built from a RetryErrorHandler) under its own name.
 */
class RetryErrorMapper(private val handler: RetryErrorHandler) : Function<Throwable, Publisher<Any>> {
    override fun apply(throwable: Throwable): Publisher<Any> {
        // Counted before classify sees it, so the first error is attempt 1 and the third is the
        // last one (maxRetries).
        handler.retryCount++
        val action = RetryErrorHandler.classify(throwable, handler.verbose, handler.retryCount)
        val error = action.second
        return when (action.first) {
            ErrorAction.ERROR -> Flowable.error(error)
            // Ends the retried stream without error and without subscribing again.
            ErrorAction.SILENCE -> Flowable.empty()
            else ->
                if (handler.retryCount < handler.maxRetries) {
                    System.err.println("RetryObservable : Retry " + handler.retryCount + " in " + handler.retryDelayMs + "ms (" + handler.logValue + ")")
                    System.err.println("RetryObservable : Will print stacktrace of retry cause :")
                    error.printStackTrace()
                    Flowable.timer(handler.retryDelayMs.toLong(), TimeUnit.MILLISECONDS).map { it as Any }
                } else {
                    Flowable.error(error)
                }
        }
    }
}
