/*
 * Implements the FileApp file operations on the local file system under baseDirectory, and hands
 * document lookup, deletion and copying to FileUtils. Each directory type maps to a fixed
 * subfolder, which is created on demand. download fetches a URL with the shared HTTP client, turns
 * a non-success status into a CodedException that can carry document details from DataLayer, and
 * writes the response body to the target path. createZip walks a directory recursively and stores
 * each file under its path relative to that directory.
 */
package app.files

import com.google.common.base.Charsets
import com.talrerel.osmose.core.model.application.FileApp
import com.talrerel.osmose.core.model.application.FileStream
import com.talrerel.osmose.core.model.configuration.ModelConfiguration
import com.talrerel.osmose.core.model.enums.application.DirectoryType
import com.talrerel.osmose.core.model.objects.server.Document
import data.DataLayer
import errors.CodedException
import errors.StorageException
import io.ktor.client.call.receive
import io.ktor.client.request.request
import io.ktor.client.statement.HttpResponse
import io.ktor.http.HttpMethod
import io.ktor.http.isSuccess
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStreamWriter
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlinx.coroutines.runBlocking
import network.HttpClientHolder
import app.download.DownloadPolicies
import app.files.FileDeleter as FileUtils

/**
 * @see [FileApp]
 */
abstract class FileProviderImpl(
    val baseDirectory: File
) : FileApp {

    /**
     * Each call creates the folder if it is missing, so callers can write into the returned path
     * at once; a false result from mkdirs is ignored.
     */
    override fun directoryFor(directoryType: DirectoryType): String {
        val directory = when (directoryType) {
            DirectoryType.CACHE -> File(baseDirectory, "serverdata")
            DirectoryType.USER_CAPTURE -> File(baseDirectory, "roomCaptures")
            DirectoryType.USER_CAPTURE_MASK -> File(baseDirectory, "roomMasks")
            DirectoryType.PROJECT_SCREENSHOT -> File(baseDirectory, "project_screenshots")
            // Script results live inside the Scripts main folder, so asking for SCRIPT_RESULTS
            // also creates Scripts.
            DirectoryType.SCRIPT_RESULTS -> File(File(baseDirectory, "Scripts"), "Results")
            DirectoryType.SCRIPT_MAIN_FOLDER -> File(baseDirectory, "Scripts")
            DirectoryType.TEMP -> File(baseDirectory, "tmp")
            else -> throw IllegalArgumentException("Unkown directory type : $directoryType")
        }
        directory.mkdirs()
        return directory.absolutePath
    }

    override fun file(document: Document, download: Boolean): String? {
        // Passes both the key's allowDownload and the caller's download flag to resolve; an
        // IOException gives an empty string here, while file(document) returns null instead.
        return try {
            val key = FileUtils.documentKey(document)
            val resolvedKey = FileUtils.resolve(key.document, key.directory, key.allowDownload, download)
            if (resolvedKey != null) resolvedKey.absolutePath else null
        } catch (e: IOException) {
            ""
        }
    }

    override fun file(directory: String, fileName: String): String = File(directory, fileName).absolutePath

    override fun fileFor(directoryType: DirectoryType, andFileName: String): String = File(directoryFor(directoryType), andFileName).absolutePath

    override fun fileIfExist(path: String?): String? = FileUtils.findFile(path)?.absolutePath

    override fun fileNoDownload(document: Document): String? = FileUtils.findLocal(document)?.absolutePath

    override fun filePathOrUrl(document: Document): String = FileUtils.filePathOrUrl(document)

    override fun listFiles(directory: String, extension: String): List<String> {
        // File.listFiles returns null when the path is not a readable directory, and !! then
        // throws NullPointerException.
        return File(directory).listFiles(ExtensionFileFilter(extension))!!.map { it.absolutePath }
    }

    @Throws(FileNotFoundException::class)
    override fun createFileStream(path: String): FileStream = FileStreamImpl(path)

    override fun file(document: Document): String? {
        return try {
            FileUtils.fileFor(document, true)?.absolutePath
        } catch (e: IOException) {
            null
        }
    }

    override fun download(documentId: Long?, url: String, absoluteFilePath: String) {
        runBlocking {
            val targetFile = File(absoluteFilePath)
            val isDebugDownload = ModelConfiguration.isDebugDownloadEnabled
            val isLogging = ModelConfiguration.isDebugLogEnabled
            // With no current policy a real GET is made; otherwise the policy can choose a HEAD
            // request, which checks the URL but brings no body to write.
            val isDebugRequest = DownloadPolicies.current?.needsRealDownload() ?: true

            if (isLogging) println("FileProvider: Will download $url on thread ${Thread.currentThread().id}")
            // The old target is removed before the request, so a failed download leaves no earlier
            // file at absoluteFilePath.
            targetFile.delete()

            val response = HttpClientHolder.client.request<HttpResponse>(url) {
                method = if (isDebugRequest) HttpMethod.Get else HttpMethod.Head
            }

            val validResponse = response.status.isSuccess()

            // In debug download mode, cached URLs are reported as missing
            val failed = if (isDebugDownload) !validResponse || url.contains("/cache/") else !validResponse
            if (failed) {
                var code = response.status.value
                // For example, in debug download mode a URL containing /cache/ that answers 200 is
                // still reported, with code 404.
                if (isDebugDownload && url.contains("/cache/")) code = 404
                val buffer = StringBuilder(50)
                    .append("Http error ")
                    .append(code)
                    .append(". Cannot download file : ")
                    .append(url)
                if (documentId != null) {
                    // The lookup only adds detail to the message; if the id matches no document,
                    // the message keeps just the code and URL.
                    val document = DataLayer.instance.documents().byIds(listOf(documentId)).firstOrNull()
                    if (document != null) {
                        buffer.append('\n')
                            .append(
                                StringBuilder(20)
                                    .append("(id : ")
                                    .append(document.serverId())
                                    .append(") ")
                                    .append(document.fileType())
                                    .append(" of a ")
                                    .append(document.fileableType())
                                    .append(" with id ")
                                    .append(document.fileableId())
                                    .toString()
                            )
                    }
                }
                throw CodedException(code, buffer.toString())
            }

            // A HEAD request has no body, so nothing is written and the deleted target stays
            // absent.
            if (!isDebugRequest) return@runBlocking

            try {
                // The whole body is read into memory and then written in a single call.
                val byteArray = response.receive<ByteArray>()
                targetFile.outputStream().use { it.write(byteArray) }
                if (isLogging) println("FileProvider: Successfuly downloaded $url on thread ${Thread.currentThread().id}")
            } catch (e: Exception) {
                // Any failure removes the partly written file; an IOException whose message
                // contains ENOSPC is rethrown as StorageException, and any other exception is
                // rethrown unchanged.
                targetFile.delete()
                val message = e.message
                if (e is IOException && message != null && message.contains("ENOSPC")) {
                    throw StorageException(e)
                } else throw e
            }
        }
    }

    /**
     * newUrl is used as a local file path and moved, not downloaded. previousPath is deleted
     * first, even when newUrl is null. An existing target is then removed, and newUrl is renamed
     * onto it. The result is null if newUrl is null, the target cannot be deleted or the rename
     * fails.
     */
    override fun updateUniqueFile(previousPath: String?, newUrl: String?, newFileTargetAsString: String): String? {
        FileUtils.delete(previousPath)
        if (newUrl != null) {
            val targetFile = File(newFileTargetAsString)
            if (!targetFile.exists() || targetFile.delete()) {
                val renamed = File(newUrl).renameTo(targetFile)
                if (renamed) return targetFile.absolutePath
            }
        }
        return null
    }

    override fun copyFile(input: String, output: String): String {
        return FileUtils.copyFile(input, output)
    }

    override fun deleteIfExist(path: String?): Unit {
        FileUtils.delete(path)
    }

    override fun writeStringToFile(file: String, content: String) {
        // Overwrites the file with content encoded as UTF-8; use closes the writer, and with it
        // the stream, even when the write throws.
        OutputStreamWriter(FileOutputStream(file), Charsets.UTF_8).use {
            it.write(content)
            it.flush()
        }
    }

    override fun createZip(directory: String, outputFile: String) {
        val fileToZip = File(outputFile); if (fileToZip.exists()) fileToZip.delete()
        val fileToZip1 = File(directory).absoluteFile
        ZipOutputStream(BufferedOutputStream(FileOutputStream(outputFile))).use { stream ->
            val sourcePathLength = "${fileToZip1.absolutePath}/".length
            val indexAfterSlash = sourcePathLength
            addFilesToZip(fileToZip1, indexAfterSlash, stream)
        }
    }

    @Throws(FileNotFoundException::class)
    fun addFilesToZip(fileToZip: File, indexAfterSource: Int, zipOutput: ZipOutputStream): Unit {
        // listFiles returns null for a non-directory or on an I/O error, so such a path adds no
        // entries.
        val files = fileToZip.listFiles() ?: return

        files.forEach { file ->
            if (file.isDirectory) {
                // The recursion keeps the same offset, so nested files keep their folder prefix;
                // empty directories get no entry.
                addFilesToZip(file, indexAfterSource, zipOutput)
            } else {
                BufferedInputStream(FileInputStream(file)).use { bufIns ->
                    val relativePath = file.path.substring(indexAfterSource)
                    // putNextEntry closes the previous entry, and closing the stream in createZip
                    // finishes the last one.
                    zipOutput.putNextEntry(ZipEntry(relativePath))
                    bufIns.copyTo(zipOutput, 1024)
                }
            }
        }
    }

}
