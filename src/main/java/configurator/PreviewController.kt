package configurator

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.Texture
import download.Images

/**
 * Shows preview images in the 3D view; their updates run on the render thread, where the images
 * become textures.
 */
class PreviewController {
    /** The texture of the preview shown, null before the first */
    var shown: Texture? = null
        private set

    /** Shows [image] in place of the previous preview, whose texture is freed; on the render thread */
    fun show(image: Images.PixmapImage) {
        val texture = image.texture()
        if (shown !== texture) shown?.dispose()
        shown = texture
    }

    /** Runs [update] on the render thread, before the next frame is drawn */
    fun post(update: Runnable) {
        Gdx.app.postRunnable(update)
    }
}
