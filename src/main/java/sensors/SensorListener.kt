package sensors

/**
 * Receives the readings of the device sensors the app implementation creates.
 */
interface SensorListener {
    /** The device sensors a white page capture records. */
    enum class Sensor {
        GRAVITY,
        GYROSCOPE,
    }
}
