package sync

import com.talrerel.osmose.core.model.configuration.ModelConfiguration

/**
 * Times the steps of a sync: with debug logs on, each step prints its name and the time since the
 * previous step, and the end prints the time since the first step.
 */
object SyncTracker {
    private var start = 0L
    private var last = 0L

    /** Marks the end of the step [name]. */
    @JvmStatic
    @Synchronized
    fun step(name: String) {
        val now = System.currentTimeMillis()
        if (start == 0L) {
            start = now
            last = now
        }
        if (ModelConfiguration.isDebugLogEnabled) println("Sync: $name in ${now - last} ms")
        last = now
    }

    /** Marks the end of the sync; the next step starts a new one. */
    @JvmStatic
    @Synchronized
    fun done() {
        if (ModelConfiguration.isDebugLogEnabled) println("Sync: done in ${System.currentTimeMillis() - start} ms")
        start = 0L
    }
}
