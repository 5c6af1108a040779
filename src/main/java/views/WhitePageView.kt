package views

/**
 * The white page editor's page: the surface the room photo and the furniture are drawn on, sized
 * to the 3D view it lies over.
 */
class WhitePageView private constructor() {
    /** Width of the page, in pixels */
    var width = 0f
        private set

    /** Height of the page, in pixels */
    var height = 0f
        private set

    /** Sizes the page to [whitePageWidth] by [whitePageHeight] pixels. */
    fun setViewport(whitePageWidth: Float, whitePageHeight: Float) {
        width = whitePageWidth
        height = whitePageHeight
    }

    companion object {
        /** A new page, of no size until [setViewport] */
        @JvmStatic
        fun create(): WhitePageView = WhitePageView()
    }
}
