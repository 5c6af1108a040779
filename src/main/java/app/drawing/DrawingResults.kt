package app.drawing

import com.badlogic.gdx.graphics.Pixmap

/** A drawing the editor validated (lighting.LightingRenderer.editorResults): its mask image and its name. */
class DrawingResults(@JvmField val mask: Pixmap, @JvmField val name: String)
