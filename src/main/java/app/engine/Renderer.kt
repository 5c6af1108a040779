package app.engine

/** The 3D view's renderer. */
interface Renderer {
    /** Render quality; the setting stores its index. */
    enum class Quality {
        LOW, MEDIUM, HIGH
    }
}
