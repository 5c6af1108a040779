package app.geometry

import geometry.QuaternionData
import geometry.Vec3Data
import java.io.Serializable

/** Where a configuration or an accessory is placed: its position and rotation. */
class Transformations(var position: Vec3Data, var rotation: QuaternionData) : Serializable
