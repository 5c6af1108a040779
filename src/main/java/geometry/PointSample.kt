package geometry

import java.io.Serializable

/** A point placed on a white page photo, in image pixels. */
class PointSample(val x: Float, val y: Float) : Serializable
