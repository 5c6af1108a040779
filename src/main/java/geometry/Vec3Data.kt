package geometry

/** Three floats as the server and captures store a position, size or direction. */
data class Vec3Data(val x: Float = 0f, val y: Float = 0f, val z: Float = 0f)
