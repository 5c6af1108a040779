package app.files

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
}
