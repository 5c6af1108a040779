package setup

import app.editor.PoiUiConfig

/** How a furniture of the 3D scene shows its points of interest. */
class FurnitureSettings(@JvmField val poiConfig: PoiUiConfig)
