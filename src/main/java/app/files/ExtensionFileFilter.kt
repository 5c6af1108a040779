package app.files

import java.io.File
import java.io.FileFilter

/** Accepts the files (not directories) whose extension is [extension], whatever its case. */
class ExtensionFileFilter(private val extension: String) : FileFilter {
    override fun accept(file: File): Boolean = file.isFile && file.extension.equals(extension, ignoreCase = true)
}
