/*
 * Waits for a batch's download futures in order and returns true when all succeed. On the first
 * failure it cancels every future and classifies the error. A SILENCE result returns false; other
 * results are thrown, and non-storage errors are wrapped in a ProjectLoadException when
 * cancelOnError is set.
 */
package app.download

import errors.StorageException
import exceptions.ProjectLoadException
import io.reactivex.functions.Function
import java.util.concurrent.Future

class FutureCollector(private val cancelOnError: Boolean) : Function<Any?, Boolean> {
    override fun apply(o: Any): Boolean {
        val s = this.cancelOnError
        val futures = o as List<*>
        val fullyDownloaded = true
        try {

            for (f in futures) {
                (f as Future<*>).get()
            }
            return fullyDownloaded
        } catch (e: Exception) {
            // Cancelling a finished future has no effect, so only unfinished tasks stop.
            for (future in futures) {
                (future as Future<*>).cancel(true)
            }
            // The retry count of -1 is passed to classify unchanged.
            val result = RetryErrorHandler
                .classify(e, true, -1)
            val it = result.second as Throwable
            return if (result.first != RetryErrorHandler.ErrorAction.SILENCE) {
                if (s && !StorageException.isInstance(it)) {
                    throw ProjectLoadException(it)
                }
                throw it
            } else {
                !fullyDownloaded
            }
        }
    }
}
