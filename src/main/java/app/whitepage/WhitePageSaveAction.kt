/*
 * Syncs the presenter with the project's white page captures and draft. In WHITEPAGE_EDITOR mode,
 * when the draft is to be kept, it also loads the draft's main photo into the view. The photo is
 * split into red, green and blue planes for the shader. In modes that show no drafts, both
 * presenter values are cleared.
 */
package app.whitepage

import app.command2.LoadImageCommand
import app.project.ConfigurationSession
import com.badlogic.gdx.files.FileHandle
import com.badlogic.gdx.graphics.Pixmap
import com.talrerel.osmose.core.model.enums.enums_3d.Mode3d
import configurator.ConfiguratorController
import geometry.PointSample
import imaging.ImageRaster
import java.io.File
import java.nio.Buffer

class WhitePageSaveAction(
    private val presenter: WhitePagePresenter,
    private val session: ConfigurationSession,
    private val keepDraft: Boolean,
) : (ConfiguratorController) -> Unit {

    override fun invoke(controller: ConfiguratorController) {
        if (controller.dataStore.mode.displayWhitepageDrafts()) {
            presenter.captures = session.project.environment().whitePageCaptures().capture()
            presenter.setDraft(
                draft = session.project.environment().whitePageDraft()?.also {
                    // The draft is passed to setDraft in every case; the photo is loaded only when
                    // keepDraft is set and the mode is WHITEPAGE_EDITOR.
                    if (keepDraft && controller.dataStore.mode == Mode3d.WHITEPAGE_EDITOR) {
                        if (!it.isEmpty) {
                            presenter.prepareImage()
                            // mainPhoto must not be null for a non-empty draft, or this line
                            // throws.
                            val pixmap = Pixmap(FileHandle(File(it.mainPhoto()!!)))
                            val height = pixmap.height
                            val width = pixmap.width
                            val raster = ImageRaster(width, height, 3)
                            val pixels = pixmap.pixels
                            // RGBA pixmaps hold a fourth byte per pixel, which is skipped
                            val stride = if (pixmap.format == Pixmap.Format.RGBA8888) 4 else 3
                            (pixels as Buffer).rewind()
                            val remaining = pixels.remaining()
                            // The pixel count divides the bytes by the stride: a 2 x 2 RGBA pixmap
                            // holds 16 bytes, so the count is 4.
                            val count = pixels.remaining() / stride
                            val bytes = ByteArray(remaining)
                            pixels.get(bytes)
                            (pixels as Buffer).rewind()
                            val red = ByteArray(count)
                            val green = ByteArray(count)
                            val blue = ByteArray(count)
                            var index = 0
                            var offset = 0
                            // Pixel i starts at byte i times stride. In the 2 x 2 RGBA example,
                            // pixel 1 takes its red, green and blue from bytes 4, 5 and 6.
                            while (index < count) {
                                red[index] = bytes[offset]
                                green[index] = bytes[offset + 1]
                                blue[index] = bytes[offset + 2]
                                index++
                                offset += stride
                            }
                            // Band 0 holds red, band 1 green and band 2 blue, matching the
                            // three-plane raster built above.
                            raster.planes.bands[2].setData(blue)
                            raster.planes.bands[1].setData(green)
                            raster.planes.bands[0].setData(red)
                            val command = LoadImageCommand(2)
                            command.setPixmap(pixmap)
                            command.path = null
                            command.pixmap = null
                            command.data = null
                            // The pixel bytes were copied out before this call, so the planes stay
                            // valid after the pixmap is disposed.
                            pixmap.dispose()
                            val view = presenter.view!!
                            if (view.debug) {
                                println("#--- Setting image [size=" + raster.width() + " x " + raster.height + "]")
                            }
                            (view.renderer.surface.target as PointSample).resize(raster.width(), raster.height)
                            val shader = view.shader
                            view.image = raster
                            shader.texture = raster.planes
                            shader.bind("image", shader.texture)
                            // The luminance uniform is bound only when the shader reports that it
                            // has one.
                            if (shader.hasLuminance()) {
                                shader.bind("lumi", shader.luminance)
                            }
                        }
                    }
                },
            )
        } else {
            // Ensures the presenter has temporary values erased
            presenter.captures = null
            presenter.setDraft(null)
        }
    }
}
