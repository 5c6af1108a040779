/*
 * Provides the app's file storage, rooted at the internal files directory, for the
 * FileProviderImpl base. Deletion first runs a shell `rm -r` in a child process and waits on two
 * StreamDrainer threads. If that throws, it falls back to a recursive in-process delete. Document
 * lookups go to the data layer, and the download answer goes to the current DownloadPolicies.
 */
package app.configurator

import android.content.Context
import data.DataLayer
import app.download.DownloadPolicies
import errors.ErrorMapper
import app.files.FileDeleter
import app.files.FileProviderImpl
import com.talrerel.osmose.core.model.application.Model
import com.talrerel.osmose.core.model.objects.server.Document
import java.io.BufferedReader
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader

open class AppFileCache(val context: Context) : FileProviderImpl(
    FileCacheCompanion.getFilesDirectory(context)
        .also {
            /**
             * This runs inside `also`, so the directory exists before FileProviderImpl receives
             * it. An existing directory is left as it is.
             */
            if (!it.exists()) it.mkdirs()
        },
) {
    companion object FileCacheCompanion {
        /**
         * Directory used as the root of the file provider
         */
        fun getFilesDirectory(context: Context): File = context.filesDir
    }

    override fun clearFileCache() {
        Model.files().delete(context.cacheDir.absolutePath)

        // `externalCacheDir` is null when shared storage is unavailable; then only the internal
        // cache is cleared.
        context.externalCacheDir?.let { cacheDir ->
            Model.files().delete(cacheDir.absolutePath)
        }
    }

    override fun delete(file: String) {
        if (File(file).exists()) {
            val rt = Runtime.getRuntime()
            var proc: Process? = null
            try {
                // The path is passed as a separate argument, so sh sees it as $1 and not as
                // command text. The "--" fills $0.
                proc = rt.exec(arrayOf("sh", "-c", "rm -r \"$1\"", "--", file))
                // Drain both output streams so the process cannot block
                val errorDrainer = StreamDrainer(proc.errorStream).apply { start() }
                val outputDrainer = StreamDrainer(proc.inputStream).apply { start() }
                proc.waitFor()
                errorDrainer.join()
                outputDrainer.join()
            } catch (e: Exception) {
                // Any failure, including an interrupted wait, is reported, and the same path is
                // then deleted in-process.
                ErrorMapper.from(e).reporter.report()
                FileDeleter.deleteRecursively(File(file))
            } finally {
                proc?.outputStream?.close()
                proc?.destroy()
            }
        }
    }

    // Queries with a one-element id list and returns the first match, or null when none comes
    // back.
    override fun documentForId(id: Long): Document? = DataLayer
        .getInstance()
        .documents().byIds(listOf(id))
        .firstOrNull()

    // With no current policy set, a real download is assumed.
    override fun needsRealDownload(): Boolean = DownloadPolicies.current
        ?.needsRealDownload()
        ?: true

    // Reads lines until the end of the stream and discards them. A read error is printed and ends
    // the thread.
    class StreamDrainer(val stream: InputStream) : Thread() {
        override fun run() {
            try {
                BufferedReader(InputStreamReader(stream)).use { input ->
                    while (input.readLine() != null) {
                        continue
                    }
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }
}
