package markers

/**
 * A point of interest of the 3D view: a marker on a part of a configuration that opens the part
 * chooser on it.
 */
object PointOfInterest {
    /** How a point of interest is shown and what it opens */
    enum class Style {
        /** The classic marker, which opens the chooser on its part */
        POI_CLASSIC,
    }
}
