package app.callbacks2

import app.download.RetryErrorHandler
import app.download.RetryErrorHandler.ErrorAction
import io.reactivex.Flowable
import io.reactivex.functions.Function
import org.reactivestreams.Publisher
import java.util.concurrent.TimeUnit

/**
 * The retry decision of a [RetryErrorHandler] for each error of the retried call: a timer that
 * subscribes again after retryDelayMs, an end without error, or the error that classify chose.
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
            // The continue actions end the retried stream without error and without subscribing
            // again; only the log actions print the error.
            ErrorAction.LOG_AND_CONTINUE, ErrorAction.DEBUG_LOG_AND_CONTINUE -> {
                System.err.println("RetryObservable : Continue after error (" + handler.logValue + ") : " + error)
                if (action.first == ErrorAction.DEBUG_LOG_AND_CONTINUE) error.printStackTrace()
                Flowable.empty()
            }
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
