package poi

/**
 * Parts as the points of interest of the 3D view show them.
 */
object Part {
    /** A part picked through an information POI: its configuration and the POI's id. */
    class PartCandidate(val configurationId: Long, val infoPoiID: Long)
}
