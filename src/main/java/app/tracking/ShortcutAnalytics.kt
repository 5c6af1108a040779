package app.tracking

import app.analytics.Analytics
import app.analytics.AnalyticsSink.ActionName
import com.talrerel.osmose.core.model.objects.server.HomePageShortcut

/** Tracks the home page shortcuts the user follows. */
object ShortcutAnalytics {
    /** A category shortcut: a category display labelled with the shortcut's target (its reference, else its id). */
    @JvmStatic
    fun track(shortcut: HomePageShortcut) =
        Analytics.tracker.trackEvent(ActionName.DISPLAY_CATEGORY, shortcut.targetReference() ?: shortcut.targetId().toString())
}
