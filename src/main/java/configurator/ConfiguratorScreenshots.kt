package configurator

import app.command2.SetNavigationCommand
import app.controller.AppController
import app.download.ScreenshotBuilder
import app.lighting.ShadowConfig
import app.platform.GameListener
import app.sending.SendOrigin
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.Pixmap

/**
 * Takes the screenshots of the 3D view that a send shares, and hands them to the configurator's
 * listeners.
 */
class ConfiguratorScreenshots {
    /**
     * On the render thread, hands [shadows], the shadow simulation asked for, to the scene's camera
     * (a SetNavigationCommand, run with the frame's commands), reads the 3D view once that frame is
     * drawn, writes it to the screenshot folder, then tells the listeners on the main thread that the
     * screenshot for [origin] is ready.
     */
    fun shareScreenshot(type: ScreenshotBuilder.ScreenshotType, origin: SendOrigin.SendButton, shadows: ShadowConfig) {
        Gdx.app.postRunnable {
            SetNavigationCommand().navigation = shadows
            GameListener.afterDraw.add(Runnable {
                val pixmap = Pixmap.createFromFrameBuffer(0, 0, Gdx.graphics.backBufferWidth, Gdx.graphics.backBufferHeight)
                val file = try {
                    AppController.getAppImplementation()
                        .exportFile(pixmap, "${type.name.lowercase()}_${System.currentTimeMillis()}", FOLDER, true)
                } finally {
                    pixmap.dispose()
                }
                AppController.getAppImplementation().flowState.scheduleDirect {
                    AppController.getSceneState().notifyScreenshot(file, origin)
                }
            })
        }
    }

    companion object {
        /** Folder of the shared screenshots. */
        const val FOLDER = "Screenshots"
    }
}
