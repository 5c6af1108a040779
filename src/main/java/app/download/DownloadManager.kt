/*
 * Downloads document files in parallel and tracks byte progress. Each DownloadManager wraps one
 * file key, and DownloadRunnable fetches that file on the shared fixed thread pool, marks it in
 * the data layer, and reports its size to a ProgressTracker. The companion object holds the pool,
 * which resetExecutor can replace, along with the Rx helpers that DownloadStep uses to submit
 * tasks and wait for their futures.
 */
package app.download

import configuration.DownloadBatch
import com.google.common.collect.Sets
import data.DataLayer
import app.files.DocumentFileKey
import app.files.FileDeleter
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.exceptions.Exceptions
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

/**
 * a download manager synchronously download files
 */

class DownloadManager(private val request: DocumentFileKey) {
    /**
     * It loops until the file is marked downloaded or skipped, a retry limit is reached, or an
     * error is thrown; a thrown error surfaces through the task's Future.
     */
    class DownloadRunnable(
        request: DownloadManager,
        callback: DownloadCallback,
        reportErrors: Boolean
    ) : Runnable {
        private var retryCount: Int = 0
        private var manager: DownloadManager? = request
        private var callback: DownloadCallback? = callback
        private val reportErrors: Boolean = reportErrors

        override fun run() {
            try {
                while (true) {
                    try {
                        val m = manager!!
                        // A document with no URL is not fetched but is still marked downloaded and
                        // counted toward progress.
                        if (m.request.document.url() != null) {
                            FileDeleter.download(
                                m.request.document,
                                m.request.directory,
                                m.request.allowDownload,
                                overwriteExistingFiles = true
                            )
                        }
                        DataLayer.documents()
                            .markDownloaded(manager!!.request.dbId)
                        callback!!.onProgress(manager!!.request.size)
                        return
                    } catch (e: Exception) {
                        val errorHandler = RetryErrorHandler.classify(e, true, retryCount)
                        // With reportErrors set, both continue actions become ERROR, so the
                        // failure propagates instead of being skipped.
                        if (reportErrors && (errorHandler.first == RetryErrorHandler.ErrorAction.DEBUG_LOG_AND_CONTINUE || errorHandler.first == RetryErrorHandler.ErrorAction.LOG_AND_CONTINUE)) {
                            errorHandler.first = RetryErrorHandler.ErrorAction.ERROR
                        }
                        when (errorHandler.first) {
                            // Exceptions.propagate rethrows unchecked throwables as they are and
                            // wraps checked ones in a RuntimeException.
                            RetryErrorHandler.ErrorAction.ERROR -> throw Exceptions.propagate(
                                errorHandler.second as Throwable
                            )
                            RetryErrorHandler.ErrorAction.SILENCE -> throw Exceptions.propagate(
                                errorHandler.second as Throwable
                            )
                            // A skipped file still reports its size, so downloaded bytes can reach
                            // the total.
                            RetryErrorHandler.ErrorAction.LOG_AND_CONTINUE -> {
                                DataLayer
                                    .documents()
                                    .markSkipped(
                                        manager!!.request.dbId
                                    )
                                callback!!.onProgress(manager!!.request.size)
                                return
                            }
                            RetryErrorHandler.ErrorAction.DEBUG_LOG_AND_CONTINUE -> {
                                DataLayer
                                    .documents()
                                    .markSkipped(
                                        manager!!.request.dbId
                                    )
                                callback!!.onProgress(manager!!.request.size)
                                // Only this branch records the id in completedIds.
                                completedIds.add(manager!!.request.dbId)
                                return
                            }
                            else -> {
                                // The retry count starts at 0 and rises after each failed attempt,
                                // so the fourth failure, seen at count 3, is thrown: four attempts
                                // in all.
                                if (retryCount >= 3) {
                                    throw Exceptions.propagate(errorHandler.second as Throwable)
                                }
                                retryCount++
                                try {
                                    // It waits 10 seconds before retrying. An interrupt, for
                                    // example from cancel(true) or shutdownNow, ends the task
                                    // without marking the document.
                                    Thread.sleep(10000)
                                } catch (e1: InterruptedException) {
                                    return
                                }

                            }
                        }
                    }

                }
            } finally {
                // The references are dropped whether run returns or throws.
                manager = null
                callback = null
            }
        }
    }

    interface DownloadCallback {
        fun onProgress(size: Long)
    }

    class ProgressTracker(val listener: ProgressListener) : DownloadCallback {
        var totalBytes: Long = 0
        var downloadedBytes: Long = 0

        /**
         * Sizes accumulate from several pool threads, one call at a time.
         */
        @Synchronized
        override fun onProgress(l: Long) {
            downloadedBytes += l
            // Sizes are only accumulated while the total is still 0. With a total of 1000 and
            // parts of 400 and 600, the listener receives (1000, 400) and then (1000, 1000).
            if (totalBytes > 0) {
                listener.onBytesChanged(totalBytes, downloadedBytes)
            }
        }

        interface ProgressListener {
            fun onBytesChanged(total: Long, current: Long)
        }
    }

    companion object {
        /**
         * The pool size is read only when a pool is created, so a change takes effect at the next
         * resetExecutor.
         */
        var maxThreads = 6
        var executor: ExecutorService = Executors.newFixedThreadPool(maxThreads)
        val completedIds: MutableSet<Long> = Sets.newConcurrentHashSet()

        @Suppress("UNCHECKED_CAST")
        fun prepareDownload(
            d: ProgressTracker,
            preparedData: Single<DownloadBatch>
        ): Single<DownloadBatch> {
            return preparedData
                .subscribeOn(Schedulers.computation())
                .flatMap(DownloadStep(d, 1) as Function<DownloadBatch, Single<DownloadBatch>>)
                .observeOn(Schedulers.computation())
        }

        /**
         * toList waits until every task has been submitted; FutureCollector then blocks on the
         * futures on an IO thread.
         */
        fun awaitFutures(flowable: Flowable<Future<*>>, cancelOnError: Boolean): Single<Boolean> {
            return flowable
                .toList()
                .map(FutureCollector(cancelOnError))
                .subscribeOn(Schedulers.io())
        }

        fun resetExecutor() {
            // shutdownNow interrupts running tasks; the queued tasks it returns are cancelled when
            // they are Futures, and a fresh pool replaces the old one.
            executor.shutdownNow().forEach { (it as? Future<*>)?.cancel(false) }
            executor = Executors.newFixedThreadPool(maxThreads)
        }
    }


}
