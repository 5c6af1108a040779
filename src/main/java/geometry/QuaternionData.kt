package geometry

/** A rotation as the server and captures store it, components in x, y, z, w order. */
data class QuaternionData(val x: Float = 0f, val y: Float = 0f, val z: Float = 0f, val w: Float = 1f)
