package app.engine

import app.pipeline.OptionRenderer

/** The 3D view's renderer: draws the scene's models, one message a model, between beginScene and endScene. */
interface Renderer : OptionRenderer<Any?> {
    /** Render quality; the setting stores its index. */
    enum class Quality {
        LOW, MEDIUM, HIGH
    }
}
