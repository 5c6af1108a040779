package app.render

import app.port.ResultSource

/** The 3D view's results and its screen size, when a 3D view runs (app.render4.GdxRendererProvider). */
interface RendererProvider {
    /** Whether a 3D view runs. */
    val isAvailable: Boolean

    /** The results of the 3D view. */
    val renderer: ResultSource

    /** The 3D view's width and height in pixels. */
    val screenSize: Pair<Int, Int>
}
