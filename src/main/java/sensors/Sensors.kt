package sensors

/**
 * The device sensors created for a [SensorListener].
 */
interface Sensors
