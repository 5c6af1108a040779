package app.engine.camera

/** The touch input that moves the camera. */
interface CameraInput {
    /** How strongly the camera follows a gesture; the setting stores its index. */
    enum class Sensibility {
        LOW, MEDIUM, HIGH
    }
}
