package timing

import android.os.SystemClock
import reports.Report

/**
 * The times of the steps of a loading, one event a step start or end ([record]), kept for the
 * last [runs] loadings; [report] writes the latest loading's durations once every event of it was
 * recorded.
 */
abstract class LoadingTimes<E : Enum<E>>(private val runs: Int) {
    private val times = HashMap<E, ArrayDeque<Long>>()

    /** Records that [event] happened now (the device's uptime, in ms). */
    @Synchronized
    fun record(event: E) {
        val eventTimes = times.getOrPut(event) { ArrayDeque() }
        eventTimes.addLast(SystemClock.uptimeMillis())
        while (eventTimes.size > runs) {
            eventTimes.removeFirst()
        }
    }

    /** Whether each of [events] was recorded. */
    @Synchronized
    fun hasAll(events: Array<E>): Boolean = events.all { times[it]?.isNotEmpty() == true }

    /** The ms from the latest [start] to the latest [end]. */
    @Synchronized
    fun elapsed(start: E, end: E): Long = times.getValue(end).last() - times.getValue(start).last()

    /** Forgets every recorded time. */
    @Synchronized
    fun clear() = times.clear()

    /** Writes the latest loading's durations to [report], once every event of it was recorded. */
    abstract fun report(report: Report)
}
