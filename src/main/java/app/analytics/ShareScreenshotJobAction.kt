/*
 * When invoked, launches a job on the IO dispatcher that logs an application-level
 * share-screenshot event. It then logs one product event for each distinct furniture id in the
 * current project.
 */
package app.analytics

import app.analytics.AnalyticsSink.ActionName
import app.analytics.AnalyticsSink.ItemKey
import app.controller.AppController
import app.download.ScopedJobs
import com.talrerel.osmose.core.model.objects.server.Furniture
import kotlinx.coroutines.Dispatchers

internal class ShareScreenshotJobAction(
    private val analytics: GeneralAnalytics,
) : (ScopedJobs) -> Unit {
    override fun invoke(jobManager: ScopedJobs) {
        jobManager.launch(Dispatchers.IO) {
            analytics.trackEvent(ActionName.SHARE_SCREENSHOT)
            // Keyed by id, the map keeps the first Furniture seen for each id. Furniture used in
            // several configurations is therefore reported once.
            val furnitureById = mutableMapOf<Long, Furniture>()
            val furniture =
                AppController
                    .configurator()
                    .data()
                    .projectHolder
                    .project
                    .allConfigurations()
                    .mapNotNull { it.furniture() }
            val sortedFurniture =
                furniture.map {
                    val storedFurniture = furnitureById[it.id()]
                    if (storedFurniture == null) {
                        furnitureById[it.id()] = it
                        it
                    } else {
                        storedFurniture
                    }
                }
            // mutableMapOf keeps insertion order, so events follow the order of first appearance.
            for (currentFurniture in furnitureById.values) {
                Analytics.sessionTracker.trackFurnitureAction(ItemKey.SHARE_SCREENSHOT, currentFurniture)
            }
        }
    }
}
