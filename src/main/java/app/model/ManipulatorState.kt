package app.model

import geometry.Vec3Data

/**
 * What a capture of the 3D view is made from: the camera's position, direction and up vector, the
 * scene's scale, and the path of the photo exported for it.
 */
class ManipulatorState {
    var position: Vec3Data = Vec3Data()
    var direction: Vec3Data = Vec3Data()
    var up: Vec3Data = Vec3Data()
    var scale: Float = 0f
    var path: String? = null

    /** Makes the state of a capture, exporting its photo under the file name given. */
    interface Factory {
        fun create(fileName: String): ManipulatorState
    }
}
