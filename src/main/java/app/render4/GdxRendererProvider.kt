/*
 * Supplies the libGDX renderer, built once on first access, and reads the screen size from
 * Gdx.graphics, so callers should check isAvailable before reading screenSize.
 */
package app.render4

import app.gdx.commands.GdxResultSource
import app.port.ResultSource as Renderer
import app.render.RendererProvider
import com.badlogic.gdx.Gdx

/**
 * Provides the libGDX renderer and the screen size.
 * @see RendererProvider
 */
class GdxRendererProvider : RendererProvider {
    override val isAvailable get() = Gdx.graphics != null
    override val renderer: Renderer get() = rendererLazy.value
    override val screenSize get() = Pair(Gdx.graphics.width, Gdx.graphics.height)

    @JvmField
    internal val rendererLazy: Lazy<GdxResultSource> = lazy { GdxResultSource() }
}
