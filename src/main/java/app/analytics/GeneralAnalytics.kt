package app.analytics

import app.analytics.AnalyticsSink.ActionName
import app.analytics.AnalyticsSink.CompatibilityStatus
import app.analytics.AnalyticsSink.EventSource
import app.analytics.AnalyticsSink.MarkerlessKey

/**
 * Sends general application analytics events.
 */
public class GeneralAnalytics {
    /**
     * Tracks an event, not part of a particular functionality.
     *
     * @param eventAction Action of the event we want to track.
     * @param p Label of the event, only sent when not empty.
     */
    public fun trackEvent(
        eventAction: ActionName,
        p: String? = null,
    ): Unit = Analytics.track(EventData.build {
        category = EventSource.APPLICATION.analyticsKey
        action = eventAction.analyticsKey
        // An empty label is treated like a missing one and nothing is set.
        if (p != null && p.isNotEmpty()) {
            setLabel(p)
        }
    })

    /**
     * Sends information about the current [CompatibilityStatus].
     *
     * @param support Target support status.
     */
    public fun trackSupport(support: CompatibilityStatus): Unit = Analytics.sendAnalyticsKeyValue(
        MarkerlessKey.MARKERLESS_COMPATIBILITY.analyticsKey,
        support.analyticsKey,
    )
}
