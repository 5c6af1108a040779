/*
 * Stand-in for the analytics service, which is not served here: the app attaches it to
 * Analytics.dispatcher at start, and it keeps in memory the events, user properties and user id
 * it receives instead of sending them.
 */
package stubs.analytics

import app.analytics.AnalyticsSink
import java.util.Collections
import java.util.concurrent.CopyOnWriteArrayList

class RecordingAnalyticsSink : AnalyticsSink {

    /** An event as it was received: its name, its parameters and its counters. */
    data class Event(val name: String, val parameters: Map<String, String>, val counters: Map<String, Long>)

    /** The events received, oldest first; read while others arrive from other threads. */
    val events: MutableList<Event> = CopyOnWriteArrayList()

    /** The user properties received, the last value of each name. */
    val userProperties: MutableMap<String, String> = Collections.synchronizedMap(HashMap())

    /** The last user id received. */
    @Volatile
    var userId: String? = null
        private set

    override fun setUserProperty(name: String, value: String) {
        userProperties[name] = value
    }

    override fun sendEvent(event: AnalyticsSink.AnalyticsEvent) {
        events.add(Event(event.event, event.parameters.toMap(), event.counters.toMap()))
    }

    override fun onUserIdChanged(userId: String) {
        this.userId = userId
    }
}
