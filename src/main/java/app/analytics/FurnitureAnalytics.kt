/*
 * Measures how long each piece of furniture stays shown in a 3D mode, and reports product events.
 * startTiming and startProjectTiming store a start time in Analytics.eventTimes under a key built
 * from the action and the furniture. trackTiming removes that entry and, when enough time has
 * passed, sends two events that carry the product fields. trackRemovedConfigurations works out
 * which furniture has left the scene and ends its timing. A start must come before trackTiming for
 * the same action and furniture, or nothing is sent.
 */
package app.analytics

import app.analytics.AnalyticsSink.EventSource
import app.analytics.AnalyticsSink.ItemKey
import app.text.normalize.CommonUtils.combineHash
import com.talrerel.osmose.core.model.enums.enums_3d.Mode3d
import com.talrerel.osmose.core.model.objects.runtime.Configuration
import com.talrerel.osmose.core.model.objects.runtime.Project
import com.talrerel.osmose.core.model.objects.server.Furniture

internal class FurnitureAnalytics {
    fun putProductFields(
        eventData: EventData,
        furniture: Furniture,
    ) {
        eventData.putProductId(furniture.id().toString())
        eventData.putProductReference(furniture.reference())
        eventData.putProductName(furniture.name())
        // Family is optional and is left out of the event when null.
        furniture.family()?.let { eventData.putProductFamily(it) }
    }

    fun trackTiming(
        eventAction: ItemKey,
        furniture: Furniture?,
    ) {
        if (furniture == null) {
            return
        }
        // remove both reads and clears the start, so a second call for the same pair sends nothing
        // until timing restarts; a pair never started returns here.
        val timeStart = Analytics.eventTimes.remove(eventAction.timingKey(furniture)) ?: return
        val timeEnd = System.currentTimeMillis()
        // Only durations longer than three seconds are reported
        if (timeEnd - timeStart > 3000) {
            // Two events are sent: a timing event carrying the duration in milliseconds, then a
            // plain action event. For example, a start at 1000 and an end at 4500 report 3500; an
            // end at 3900 (2900 elapsed) reports nothing.
            Analytics.track(
                EventData.timing {
                    category = EventSource.PRODUCT.analyticsKey
                    setVariable(eventAction.analyticsKey)
                    value = timeEnd - timeStart
                    putProductFields(this, furniture)
                },
            )
            Analytics.track(
                EventData.build {
                    category = EventSource.PRODUCT.analyticsKey
                    action = eventAction.analyticsKey
                    putProductFields(this, furniture)
                },
            )
        }
    }

    fun trackProjectRemoval(
        mode3d: Mode3d,
        project: Project?,
    ) {
        // With no project left, every configuration counts as removed, so timing ends for all of
        // its furniture.
        trackRemovedConfigurations(mode3d, project?.allConfigurations() ?: emptyList(), null)
    }

    fun trackRemovedConfigurations(
        mode3d: Mode3d,
        removedConfigurations: Collection<Configuration>,
        project: Project?,
    ) {
        val currentConfigurations = project?.allConfigurations() ?: emptyList()
        if (removedConfigurations.isEmpty() || mode3d.asAnalyticalAction() == null) {
            return
        }
        // When nothing remains, each removed configuration is timed. Repeated furniture is
        // harmless because its entry is gone after the first call.
        if (currentConfigurations.isEmpty()) {
            for (configuration in removedConfigurations) {
                trackTiming(mode3d.asAnalyticalAction()!!, configuration.furniture())
            }
        } else {
            // The set drops duplicates, and furniture still used by a remaining configuration
            // keeps timing. Removed {A, B} with B still present ends only A.
            val changedFurniture =
                removedConfigurations
                    .map(Configuration::furniture)
                    .toMutableSet()
            currentConfigurations.forEach { changedFurniture.remove(it.furniture()) }
            for (furniture in changedFurniture) {
                trackTiming(mode3d.asAnalyticalAction()!!, furniture)
            }
        }
    }

    /**
     * Modes not listed map to null, and callers then skip timing entirely.
     */
    fun Mode3d.asAnalyticalAction(): ItemKey? = when (this) {
        Mode3d.FREEZE_WHITE_PAGE, Mode3d.FREEZE ->
            ItemKey.MODE_FREEZE

        Mode3d.FREEZE_PRECOMPUTED ->
            ItemKey.MODE_FREEZE_PRECOMPUTED

        Mode3d.VIEWER ->
            ItemKey.MODE_360

        Mode3d.AR ->
            ItemKey.MODE_AR

        else -> null
    }

    /**
     * The same action and equal furniture always give the same key, so a start and its end meet in
     * eventTimes.
     */
    fun ItemKey.timingKey(furniture: Furniture): Int = combineHash(hashCode(), furniture.hashCode())

    fun trackFurnitureAction(
        eventAction: ItemKey,
        furniture: Furniture?,
    ) {
        if (furniture != null) {
            Analytics.track(
                EventData.build {
                    category = EventSource.PRODUCT.analyticsKey
                    action = eventAction.analyticsKey
                    putProductFields(this, furniture)
                },
            )
        }
    }

    fun startTiming(
        action: ItemKey,
        furniture: Furniture?,
    ) {
        if (furniture == null) {
            return
        }
        Analytics.eventTimes.put(action.timingKey(furniture), System.currentTimeMillis())
    }

    fun startProjectTiming(
        mode3d: Mode3d,
        project: Project?,
    ) {
        if (project == null) {
            return
        }
        val action = mode3d.asAnalyticalAction()
        if (action == null) {
            return
        }
        for (configuration in project.allConfigurations()) {
            // Configurations without furniture are skipped.
            if (configuration.hasFurniture()) {
                // An existing start is not overwritten, so repeated calls keep the earliest time.
                if (!(Analytics.eventTimes.containsKey(action.timingKey(configuration.furniture())))) {
                    startTiming(action, configuration.furniture())
                }
            }
        }
    }
}
