package sensors

import android.app.Activity

/**
 * Stand-in for the device sensors of an activity: it keeps the sensors asked for and reads no
 * hardware, there being none on the host.
 */
class DeviceSensors(
    val activity: Activity,
    val listener: SensorListener,
    vararg sensors: SensorListener.Sensor?,
) : Sensors {
    /** The sensors asked for. */
    val sensors: List<SensorListener.Sensor> = sensors.filterNotNull()
}
