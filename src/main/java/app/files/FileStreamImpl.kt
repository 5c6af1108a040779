/*
 * Writes text to a file as UTF-8. The constructor opens the file and replaces any existing
 * content, and append returns this for chaining. Text may stay buffered until close flushes and
 * releases the writer.
 */
package app.files

import com.talrerel.osmose.core.model.application.FileStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

/**
 * @see [FileStream]
 */
class FileStreamImpl @Throws(FileNotFoundException::class) constructor(
    path: String
) : FileStream {

    private val writer = FileOutputStream(path).writer(Charsets.UTF_8)

    override fun append(toAppend: String): FileStream = apply { writer.write(toAppend) }

    @Throws(IOException::class)
    override fun close() { writer.flush();writer.close() }

}
