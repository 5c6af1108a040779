package configurator

import app.content.text.TextContent
import app.lighting.ShadowConfig
import com.badlogic.gdx.Gdx
import com.talrerel.osmose.core.model.enums.enums_3d.DimensionDisplayMode

/**
 * What the configurator draws besides the furniture: the texts shown over the scene, the shadow
 * settings and how dimensions are displayed. Changes arrive as [ConfiguratorUpdate]s, applied on
 * the render thread so a frame never draws half of one.
 */
class ConfiguratorRenderer {

    /** The texts shown over the scene; none until the first update. */
    var textContent: TextContent? = null
        internal set

    /** The shadow settings; none until the first update. */
    var shadowConfig: ShadowConfig? = null
        internal set

    /** How dimensions are displayed; none until the first update. */
    var dimensionDisplayMode: DimensionDisplayMode? = null
        internal set

    /** Queues update for the render thread; without a running libGDX application it is applied at once. */
    fun enqueue(update: ConfiguratorUpdate) {
        val app = Gdx.app
        if (app == null) update.run() else app.postRunnable(update)
    }
}
