package graphics

import com.badlogic.gdx.graphics.Pixmap
import java.io.File

/**
 * Reads image files into libGDX pixmaps.
 */
object PixmapLoader {
    /** The pixmap read from [file] */
    class LoadedPixmap(val file: File, val pixmap: Pixmap)
}
