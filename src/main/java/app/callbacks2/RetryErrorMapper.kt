package app.callbacks2

import android.util.Log
import app.download.RetryErrorHandler
import app.download.RetryErrorHandler.ErrorAction
import io.reactivex.Flowable
import io.reactivex.functions.Function
import org.reactivestreams.Publisher
import java.util.concurrent.TimeUnit

/**
 * Turns each failure of a retried call into the handler's answer: a delayed signal to subscribe
 * again, an end without error, or the error itself.
 */
class RetryErrorMapper(private val handler: RetryErrorHandler) : Function<Throwable, Publisher<Any>> {
    override fun apply(t: Throwable): Publisher<Any> {
        val result = RetryErrorHandler.classify(t, handler.verbose, handler.retryCount)
        val error = result.second
        return when (result.first) {
            ErrorAction.RETRY ->
                // Past maxRetries the error goes through; each retry waits retryDelayMs.
                if (handler.retryCount < handler.maxRetries) {
                    handler.retryCount++
                    Flowable.timer(handler.retryDelayMs.toLong(), TimeUnit.MILLISECONDS).map { it as Any }
                } else {
                    Flowable.error(error)
                }
            ErrorAction.LOG_AND_CONTINUE -> {
                Log.w(TAG, handler.logValue + ": " + error)
                Flowable.empty()
            }
            ErrorAction.DEBUG_LOG_AND_CONTINUE -> {
                Log.w(TAG, handler.logValue, error)
                Flowable.empty()
            }
            ErrorAction.SILENCE -> Flowable.empty()
            else -> Flowable.error(error)
        }
    }

    private companion object {
        const val TAG = "RetryErrorHandler"
    }
}
