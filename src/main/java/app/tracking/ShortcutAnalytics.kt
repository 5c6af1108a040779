package app.tracking

import app.analytics.Analytics
import app.analytics.AnalyticsSink.ActionName
import com.talrerel.osmose.core.model.objects.server.HomePageShortcut

/** Tracks the home page shortcuts the user follows. */
object ShortcutAnalytics {
    /**
     * An external category shortcut: a category display labelled with the shortcut's target (its
     * reference, else its id). A category shortcut's display is tracked with the category itself
     * (`trackCategoryView`, where it opens), so it is not tracked twice.
     */
    @JvmStatic
    fun track(shortcut: HomePageShortcut) {
        if (shortcut.type() == HomePageShortcut.ShortcutType.CATEGORY) return
        Analytics.tracker.trackEvent(ActionName.DISPLAY_CATEGORY, shortcut.targetReference() ?: shortcut.targetId().toString())
    }
}
