package app.files

import com.talrerel.osmose.core.model.application.Model
import com.talrerel.osmose.core.model.enums.application.DirectoryType
import com.talrerel.osmose.core.model.objects.server.Document
import java.io.File

/**
 * Local files of the downloaded documents.
 */
object FileDeleter {

    /**
     * Directory of a document, relative to the file cache: one folder per file type, fileable
     * type and fileable id, so the documents of one owner and type share it.
     */
    @JvmStatic
    fun directoryFor(fileType: String, fileableType: String, fileableId: Long): String =
        fileType + File.separator + fileableType + File.separator + fileableId

    /** Deletes [file] and, for a directory, everything under it; true when all went. */
    @JvmStatic
    fun deleteRecursively(file: File): Boolean = file.deleteRecursively()

    /** The key under which [document] is downloaded. */
    @JvmStatic
    fun keyOf(document: Document): DocumentFileKey = DocumentFileKey(document, true)

    /**
     * The local copy of [document]: the file named after the last segment of its URL, in its
     * [directory] of the file cache. When [allowDownload], it is fetched if missing, or always
     * with [overwriteExistingFiles]; null when there is no local copy.
     */
    @JvmStatic
    fun download(
        document: Document,
        directory: String,
        allowDownload: Boolean,
        overwriteExistingFiles: Boolean,
    ): File? {
        val url = document.url() ?: return null
        val file = File(File(Model.files().directoryFor(DirectoryType.CACHE), directory), url.substringAfterLast('/').substringBefore('?'))
        if (allowDownload && (overwriteExistingFiles || !file.exists())) {
            file.parentFile!!.mkdirs()
            Model.files().download(document.dbId(), url, file.absolutePath)
        }
        return if (file.exists()) file else null
    }
}
