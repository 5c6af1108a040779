package download

import com.badlogic.gdx.graphics.Texture
import graphics.PixmapLoader

/** The downloaded images the 3D view shows. */
object Images {
    /** The image of a pixmap read from a downloaded file; its texture is made on the render thread. */
    class PixmapImage(val loaded: PixmapLoader.LoadedPixmap) {
        /** The texture of the pixmap, null until [texture] ran on the render thread */
        private var uploaded: Texture? = null

        /** The pixmap as a texture, made from it the first time (on the render thread) */
        fun texture(): Texture = uploaded ?: Texture(loaded.pixmap).also { uploaded = it }
    }
}
