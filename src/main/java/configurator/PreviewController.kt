package configurator

import com.badlogic.gdx.Gdx

/**
 * Shows preview images in the 3D view; their updates run on the render thread, where the images
 * become textures.
 */
class PreviewController {
    /** Runs [update] on the render thread, before the next frame is drawn */
    fun post(update: Runnable) {
        Gdx.app.postRunnable(update)
    }
}
