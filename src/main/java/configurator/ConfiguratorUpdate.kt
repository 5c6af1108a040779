package configurator

import app.content.text.TextContent
import app.lighting.ShadowConfig
import com.talrerel.osmose.core.model.enums.enums_3d.DimensionDisplayMode

/** One change of what [renderer] draws: its texts, with the shadow settings and dimension display mode in force. */
class ConfiguratorUpdate(
    private val textContent: TextContent,
    private val shadowConfig: ShadowConfig,
    private val dimensionDisplayMode: DimensionDisplayMode,
    private val renderer: ConfiguratorRenderer,
) : Runnable {
    override fun run() {
        renderer.textContent = textContent
        renderer.shadowConfig = shadowConfig
        renderer.dimensionDisplayMode = dimensionDisplayMode
    }
}
