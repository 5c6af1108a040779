package app.files

import java.io.File

/**
 * One file of a 3D model: its local [file], its [priority] among the files of its type (the lowest
 * is picked) and the [key] to download it by, null when it needs no download.
 */
class ModelFileEntry(val file: File, val priority: Int, val key: DocumentFileKey?)
