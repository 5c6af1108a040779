package app.download

/**
 * Screenshots of the 3D view: what a screenshot shows and the preset it is taken with.
 */
object ScreenshotBuilder {
    /** What an automatic screenshot run takes a picture of. */
    enum class ScreenshotType {
        AUTOMATIC_ACCESSORY,
        AUTOMATIC_FURNITURE,
        AUTOMATIC_CONFIGURATION,
        AUTOMATIC_THEME,
    }

    /** The output size, in pixels, of the screenshots the generator writes. */
    data class Preset(val width: Int, val height: Int)
}
