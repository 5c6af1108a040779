package tools

import com.badlogic.gdx.files.FileHandle
import com.badlogic.gdx.graphics.Pixmap
import com.badlogic.gdx.graphics.PixmapIO
import java.io.File
import java.util.zip.Deflater

/**
 * Writes a rendered pixmap as a PNG file.
 */
object PixmapWriter {
    /**
     * Writes [pixmap] to [directory]/[name].png (a time-stamped name when [name] is null), flipped
     * vertically when [flipY]; unless [transparent], the alpha channel is dropped.
     */
    @JvmStatic
    fun write(pixmap: Pixmap, directory: File?, name: String?, flipY: Boolean, transparent: Boolean): File? {
        val dir = directory ?: return null
        dir.mkdirs()
        val file = File(dir, (name ?: "screenshot_${System.currentTimeMillis()}") + ".png")
        if (transparent) {
            PixmapIO.writePNG(FileHandle(file), pixmap, Deflater.DEFAULT_COMPRESSION, flipY)
        } else {
            val opaque = Pixmap(pixmap.width, pixmap.height, Pixmap.Format.RGB888)
            try {
                opaque.blending = Pixmap.Blending.None
                opaque.drawPixmap(pixmap, 0, 0)
                PixmapIO.writePNG(FileHandle(file), opaque, Deflater.DEFAULT_COMPRESSION, flipY)
            } finally {
                opaque.dispose()
            }
        }
        return file
    }
}
