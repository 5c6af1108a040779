/*
 * Implements AnalyticsSink by ignoring every event, user property and user id change.
 */
package app.configurator

import app.analytics.AnalyticsSink

open class NoOpListener : AnalyticsSink {
    override fun sendEvent(event: AnalyticsSink.AnalyticsEvent) {}

    override fun setUserProperty(key: String, value: String) {}

    override fun onUserIdChanged(userId: String) {}
}
