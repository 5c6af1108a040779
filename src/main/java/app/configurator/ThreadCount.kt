package app.configurator

import android.app.ActivityManager
import android.content.Context

/**
 * The number of worker threads for the device: its processor count kept within [min, max], and
 * [min] on a low-memory device.
 */
internal fun computeThreadCount(context: Context, min: Int, max: Int): Int {
    val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    if (activityManager.isLowRamDevice) return min
    return Runtime.getRuntime().availableProcessors().coerceIn(min, max)
}
