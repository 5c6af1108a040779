package events

import app.analytics.Analytics
import app.analytics.AnalyticsSink
import com.talrerel.osmose.core.model.objects.server.Furniture

/** Sends the user's actions on a furniture to the analytics sink. */
class EventTracker private constructor() {
    /** Sends the product event of key with the fields of furniture. */
    fun track(key: AnalyticsSink.ItemKey, furniture: Furniture) {
        Analytics.sessionTracker.trackFurnitureAction(key, furniture)
    }

    companion object {
        private val instance = EventTracker()

        @JvmStatic
        fun instance(): EventTracker = instance
    }
}
