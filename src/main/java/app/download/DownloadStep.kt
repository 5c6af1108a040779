/*
 * One Rx function whose kind selects a stage of a batch download. Kind 0 takes a pair holding a
 * DownloadBatch, resets the pool and delegates to prepareDownload. Kind 1 turns each part of a
 * batch into a submitted task and waits for all of them. Any other kind submits one
 * DownloadManager and returns its Future.
 */
package app.download

import app.callbacks2.SyncRecordMapper
import configuration.DownloadBatch
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.functions.Function
import app.text.normalize.Pair
import java.util.concurrent.Future

class DownloadStep(
    private val downloadCallback: DownloadManager.ProgressTracker,
    private val kind: Int
) : Function<Any?, Any> {
    @Suppress("UNCHECKED_CAST")
    override fun apply(o: Any): Any {
        when (kind) {
            0 -> {
                val t = downloadCallback
                val c = o as Pair<*, *>

                // Tasks from an earlier batch are cancelled before this batch starts.
                DownloadManager.resetExecutor()

                val totalSize = (c.second as DownloadBatch).getTotalSize()
                // The total is set before any progress arrives, so the listener can report a
                // fraction from the start.
                t.totalBytes = totalSize
                if (totalSize > 0) {
                    t.listener.onBytesChanged(totalSize, t.downloadedBytes)
                }

                return DownloadManager.prepareDownload(t, Single.just(c.second as DownloadBatch))
                    .map(SyncRecordMapper(c))
            }
            1 -> {
                val t = downloadCallback
                val d = o as DownloadBatch
                val total = d.getTotalSize()
                t.totalBytes = total
                if (total > 0) {
                    t.listener.onBytesChanged(total, t.downloadedBytes)
                }
                // cancelOnError is true, so one failed part cancels all the rest.
                return DownloadManager
                    .awaitFutures(
                        Flowable.fromIterable(d.parts)
                            .map { DownloadManager(it) }
                            .map(DownloadStep(t, 2) as Function<DownloadManager, Future<*>>),
                        true
                    )
                    .map(
                        SyncRecordMapper(d)
                    )
            }
            else -> {
                val t = downloadCallback
                val k = o as DownloadManager
                // DownloadRunnable receives reportErrors = true, so its skip actions become
                // errors.
                return DownloadManager.executor
                    .submit(DownloadManager.DownloadRunnable(k, t, true))
            }
        }
    }
}
