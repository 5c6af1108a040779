package app.files

import com.talrerel.osmose.core.model.application.Model
import com.talrerel.osmose.core.model.enums.application.DirectoryType
import com.talrerel.osmose.core.model.enums.documents.FileType
import app.function.Func1
import data.DataLayer
import scene.build.SceneBuilder
import com.talrerel.osmose.core.model.objects.server.Document
import java.io.File
import java.util.Locale

/**
 * Local files of the downloaded documents: each one lives in the cache directory of the file
 * provider, under its document's [Document.directory], named after its server id and its url.
 */
object FileDeleter {

    /**
     * Directory of a document, relative to the file cache: one folder per file type, fileable
     * type and fileable id, so the documents of one owner and type share it.
     */
    @JvmStatic
    fun directoryFor(fileType: String, fileableType: String, fileableId: Long): String =
        fileType + File.separator + fileableType + File.separator + fileableId

    /** The app's directory of [type] (captures, masks...), as the file provider names it. */
    @JvmStatic
    fun getDirectory(type: DirectoryType): File = File(Model.files().directoryFor(type))

    /** Deletes [file] and, for a directory, everything under it; true when all went. */
    @JvmStatic
    fun deleteRecursively(file: File): Boolean = file.deleteRecursively()

    /** The download key of [document], which may be downloaded. */
    @JvmStatic
    internal fun keyOf(document: Document): DocumentFileKey = DocumentFileKey(document, true)

    /** Same as [keyOf]. */
    @JvmStatic
    internal fun documentKey(document: Document): DocumentFileKey = keyOf(document)

    /**
     * The model files among [documents] (the [Document]s whose file type is one of [fileTypes]),
     * grouped by file type in their order: each its local file, its position as its priority, and
     * its download key unless [downloaded] says it is on disk already.
     */
    @JvmStatic
    fun groupByType(
        downloaded: Func1<Document, Boolean>,
        documents: List<Any>,
        fileTypes: Collection<String>,
    ): Map<String, List<ModelFileEntry>> {
        val groups = LinkedHashMap<String, MutableList<ModelFileEntry>>()
        for (document in documents.filterIsInstance<Document>()) {
            val type = document.fileType() ?: continue
            if (type !in fileTypes) continue
            val key = if (downloaded.call(document)) null else keyOf(document)
            groups.getOrPut(type) { ArrayList() }
                .add(ModelFileEntry(localFile(document, document.directory().orEmpty()), document.position().toInt(), key))
        }
        return groups
    }

    /**
     * The local file of [document] in [directory] (relative to the file cache): the server id
     * then the last segment of the url, so two files of one directory never share a name. A
     * model's files (its model, binaries, textures, anchors and params) are read beside the model
     * under the lower-cased names it gives them, so they all go in the folder of their owner's
     * model, under the lower-cased last segment of their url.
     */
    @JvmStatic
    fun localFile(document: Document, directory: String): File {
        val name = document.url()?.substringBefore('?')?.substringAfterLast('/').orEmpty()
        val root = Model.files().directoryFor(DirectoryType.CACHE)
        if (name.isNotEmpty() && FileType.isModelFileType(document.fileType())) {
            val modelDirectory = directoryFor(FileType.MODEL, document.fileableType(), document.fileableId())
            return File(File(root, modelDirectory), name.lowercase(Locale.ENGLISH))
        }
        val cache = File(root, directory)
        return File(cache, if (name.isEmpty()) document.serverId().toString() else "${document.serverId()}_$name")
    }

    /**
     * The local file of [document] in [directory]. When both [allowDownload] and [download] are set
     * and the file is not on disk or the document is not downloaded (its flag or its stored row's,
     * read as the scene builder reads them: a synced change clears it), the document is downloaded
     * first, over the file there, and marked downloaded; null when the file is still missing (no
     * url, or a download that only checked the url).
     */
    @JvmStatic
    fun resolve(document: Document, directory: String, allowDownload: Boolean, download: Boolean): File? {
        val file = localFile(document, directory)
        if (allowDownload && download && document.url() != null &&
            (!file.exists() || !SceneBuilder.DownloadedDocumentFilter.instance.call(document))) {
            download(document, directory, allowDownload, overwriteExistingFiles = true)
            DataLayer.documents().markDownloaded(document.dbId())
        }
        return file.takeIf { it.exists() }
    }

    /**
     * Downloads [document] into its local file in [directory], replacing a file already there only
     * when [overwriteExistingFiles] is set; nothing is fetched when [allowDownload] is not.
     */
    @JvmStatic
    fun download(document: Document, directory: String, allowDownload: Boolean, overwriteExistingFiles: Boolean) {
        val file = localFile(document, directory)
        if (allowDownload && (overwriteExistingFiles || !file.exists())) {
            file.parentFile?.mkdirs()
            Model.files().download(document.dbId(), document.url(), file.absolutePath)
        }
    }

    /** The local file of [document], downloading it first when [download] is set. */
    @JvmStatic
    fun fileFor(document: Document, download: Boolean): File? =
        resolve(document, document.directory(), true, download)

    /** The local file of [document] when it is on disk, null otherwise; never downloads. */
    @JvmStatic
    fun findLocal(document: Document): File? =
        localFile(document, document.directory()).takeIf { it.exists() }

    /** The file at [path] when it exists, null otherwise (also for a null path). */
    @JvmStatic
    fun findFile(path: String?): File? = path?.let(::File)?.takeIf { it.exists() }

    /** The local path of [document] when it is on disk, its url otherwise. */
    @JvmStatic
    fun filePathOrUrl(document: Document): String = findLocal(document)?.absolutePath ?: document.url()

    /** Where a photo of [document] loads from: as [filePathOrUrl]. */
    @JvmStatic
    fun toUrl(document: Document): String = filePathOrUrl(document)

    /** Deletes the file or directory at [path], with its content, when there is one. */
    @JvmStatic
    fun delete(path: String?) {
        findFile(path)?.let(::deleteRecursively)
    }

    /** Copies [input] to [output], replacing it, and returns the path of the copy. */
    @JvmStatic
    fun copyFile(input: String, output: String): String =
        File(input).copyTo(File(output), overwrite = true).absolutePath
}
