package storage

import java.io.File

/** Checks on the files and folders the app writes. */
object FileChecks {
    /** Whether [folder] exists and holds at least one file or folder. */
    @JvmStatic
    fun hasContent(folder: File): Boolean = folder.list()?.isNotEmpty() == true
}
