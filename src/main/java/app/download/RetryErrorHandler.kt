/*
 * Decides what a download stream does after each failure. classify unwraps the throwable, lets the
 * app implementation wrap it, and maps its type, code, the verbose flag and the retry count to an
 * ErrorAction, returned together with the resulting error. apply plugs the handler into a
 * retryWhen-shaped chain and passes every throwable to RetryErrorMapper, which gets this instance.
 */
package app.download

import app.callbacks2.RetryErrorMapper
import app.controller.AppController
import app.text.normalize.Pair
import com.talrerel.osmose.core.model.configuration.ModelConfiguration
import errors.ApplicationException
import errors.CodedException
import errors.StateException
import errors.StorageException
import errors.SyncException
import errors.WrappedException
import failures.ServerErrorException
import failures.ThrowableUnwrapper
import io.reactivex.Flowable
import io.reactivex.functions.Function
import org.reactivestreams.Publisher
import java.io.InterruptedIOException
import java.util.concurrent.RejectedExecutionException

class RetryErrorHandler(
    val logValue: String,
    val verbose: Boolean
) : Function<Flowable<Throwable>, Publisher<Any>> {
    /**
     * The number of times an attempted operation has failed and been retried.
     */
    var retryCount: Int = 0
    /**
     * The maximum number of times we should retry before giving up.
     */
    val maxRetries = 3
    /**
     * The number of milliseconds to wait between retries.
     */
    val retryDelayMs = 10000

    enum class ErrorAction {
        DEBUG_LOG_AND_CONTINUE,

        LOG_AND_CONTINUE,

        ERROR,

        RETRY,

        SILENCE,
    }

    companion object ErrorClassifier {
        fun classify(
            e: Throwable,
            verbose: Boolean,
            retryCount: Int
        ): Pair<ErrorAction, Throwable> {
            val implementation = AppController.getAppImplementation()
            // True when the count is negative or exactly 3. With verbose on, unknown errors then
            // get logged instead of retried; at a count of 2 they still get RETRY.
            val lastAttempt = retryCount < 0 || retryCount == 3

            var error = ThrowableUnwrapper.unwrap(e)
            // This compares the exact runtime class, so subclasses are not silenced and go on to
            // wrapError.
            when (error.javaClass) {
                // interruptions and rejected executions are only printed
                InterruptedIOException::class.java, InterruptedException::class.java, RejectedExecutionException::class.java -> {
                    System.err.println("Silenced error will print stacktrace")
                    error.printStackTrace()
                    return Pair(ErrorAction.SILENCE, error)
                }
            }

            // All checks after this one judge the error in the form the app implementation returns
            // it.
            error = implementation.wrapError(error)

            // Special handling of coded errors
            (error as? CodedException)?.code?.also { code ->
                when (code) {
                    // A 403 becomes a WrappedException, which counts as known below. Without
                    // verbose that gives ERROR; with verbose it gives cycleSolutionRetry.
                    403 ->
                        error = WrappedException(error)
                    // Only without verbose is a 500 rewrapped as ServerErrorException.
                    500 ->
                        if (!verbose)
                            error = ServerErrorException(error)
                }
            }

            // Without verbose, a sync error of any subtype, or an error that is exactly a
            // WrappedException, ends here with ERROR.
            if (!verbose) {
                if (SyncException.isInstance(error))
                    return Pair(ErrorAction.ERROR, error)
                if (error.javaClass == WrappedException::class.java)
                    return Pair(ErrorAction.ERROR, error)
            }

            // ApplicationException has to match exactly, while StorageException matches any
            // subtype.
            if (error.javaClass == ApplicationException::class.java)
                return Pair(ErrorAction.ERROR, error)
            if (StorageException.isInstance(error))
                return Pair(ErrorAction.ERROR, error)

            when (error.javaClass) {
                StateException::class.java ->
                    return Pair(ErrorAction.ERROR, error)
            }

            // Action for recognised errors. Without verbose it is ERROR; with verbose the error is
            // logged and the stream continues, using the debug variant when download debugging is
            // on.
            val cycleSolutionRetry =
                if (verbose) {
                    if (ModelConfiguration.isDebugDownloadEnabled)
                        ErrorAction.DEBUG_LOG_AND_CONTINUE
                    else ErrorAction.LOG_AND_CONTINUE
                } else ErrorAction.ERROR

            // With verbose, retries until lastAttempt and then logs as cycleSolutionRetry does;
            // without verbose it equals cycleSolutionRetry, which is ERROR.
            val defaultRetry =
                if (verbose) {
                    if (lastAttempt) {
                        if (ModelConfiguration.isDebugDownloadEnabled)
                            ErrorAction.DEBUG_LOG_AND_CONTINUE
                        else ErrorAction.LOG_AND_CONTINUE
                    } else ErrorAction.RETRY
                } else cycleSolutionRetry

            // The is checks also accept subtypes. A CodedException counts as known only when its
            // code is 404.
            val unknownError = when (error) {
                is ApplicationException,
                is StateException,
                is WrappedException,
                is StorageException,
                is SyncException ->
                    false
                is CodedException ->
                    when (error.code) {
                        404 ->
                            false
                        else -> true
                    }
                else -> true
            }

            if (!unknownError) return Pair(cycleSolutionRetry, error)

            return Pair(
                when (error) {
                    is ServerErrorException ->
                        defaultRetry
                    is CodedException ->
                        when (error.code) {
                            404 ->
                                cycleSolutionRetry
                            500 -> {
                                error.printStackTrace()
                                defaultRetry
                            }
                            else -> {
                                // Example: verbose on, retryCount 1, a plain CodedException with
                                // code 503 that wrapError leaves as it is, device online. No early
                                // return fires, unknownError is true, and this branch gives RETRY;
                                // offline it gives ERROR.
                                val connected = AppController.getAppImplementation().isOnline
                                if (connected)
                                    ErrorAction.RETRY
                                else
                                    ErrorAction.ERROR
                            }
                        }
                    else -> {
                        // one-offs, retry while online
                        val connected = AppController.getAppImplementation().isOnline
                        // Any other type gets the same treatment, RETRY when online and ERROR when
                        // offline, whatever verbose and retryCount are.
                        if (connected)
                            ErrorAction.RETRY
                        else
                            ErrorAction.ERROR
                    }
                },
                error
            )
        }
    }

    /**
     * Handles failures that occur at runtime.
     */
    override fun apply(throwableFlowable: Flowable<Throwable>): Publisher<Any> {
        // Because delayErrors is false, an error from any mapped publisher ends the stream at
        // once.
        return throwableFlowable
            .flatMap(RetryErrorMapper(this), false, Flowable.bufferSize(), Flowable.bufferSize())
    }
}
