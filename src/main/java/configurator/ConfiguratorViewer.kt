package configurator

import app.controller.AppController
import app.download.ScreenshotBuilder
import app.platform.GameListener
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.Pixmap
import com.talrerel.osmose.core.model.configuration.ModelConfiguration
import com.talrerel.osmose.core.model.enums.enums_3d.DimensionDisplayMode
import configurator.scripts.ScriptRun
import tools.PixmapWriter
import java.io.File

/**
 * The configurator's 3D view as the screenshot scripts drive it: it keeps the camera's target and
 * the dimension display of the next shot, and takes the shot once the next frame is drawn.
 */
class ConfiguratorViewer {
    /** The part the camera is aimed at for the shot; -1 ids for none. */
    var cameraTarget: ScriptRun.CameraTarget = ScriptRun.CameraTarget()
        private set

    /** How the dimensions show on the shot; null keeps the app's setting. */
    var dimensionMode: DimensionDisplayMode? = null
        private set

    /**
     * Aims at [target] with [dimensionMode], then, on the render thread, reads the 3D view once the
     * next frame is drawn and writes it to the screenshot folder as a [type] shot; [onTaken], when given, gets
     * the file on the main thread.
     */
    fun takeScreenshot(
        type: ScreenshotBuilder.ScreenshotType,
        onTaken: ((File) -> Unit)?,
        target: ScriptRun.CameraTarget,
        dimensionMode: DimensionDisplayMode?,
    ) {
        cameraTarget = target
        this.dimensionMode = dimensionMode
        val scripts = (AppController.assetLoader as ConfiguratorController).scripts
        // A script's shot goes where its needsScreenshot looks for it, so a rerun skips it.
        val scriptFile = scripts.currentConfiguration?.takeIf { scripts.isScriptActive() }?.let {
            scripts.screenshotFile(it, scripts.scriptRun?.currentView())
        }
        Gdx.app.postRunnable { GameListener.afterDraw.add(Runnable {
            val pixmap = Pixmap.createFromFrameBuffer(0, 0, Gdx.graphics.backBufferWidth, Gdx.graphics.backBufferHeight)
            val file = try {
                if (scriptFile != null) {
                    // As exportFile writes in the screenshot generator: upright, alpha as set.
                    PixmapWriter.write(pixmap, scriptFile.parentFile, scriptFile.nameWithoutExtension, true, ModelConfiguration.isScreenshotGeneratorTransparent)!!
                } else {
                    AppController.getAppImplementation()
                        .exportFile(pixmap, "${type.name.lowercase()}_${System.currentTimeMillis()}", ConfiguratorScreenshots.FOLDER, true)
                }
            } finally {
                pixmap.dispose()
            }
            onTaken?.let { AppController.getAppImplementation().flowState.scheduleDirect { it(file) } }
            // A script's shot taken, the script goes on to its next configuration.
            if (scripts.isScriptActive()) scripts.post(scripts::finishScreenshots)
        }) }
    }
}
