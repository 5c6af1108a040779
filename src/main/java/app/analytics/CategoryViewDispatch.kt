/*
 * Adapts a category id into a function of the controller's job scope that launches categoryViewJob
 * on the IO dispatcher.
 */
package app.analytics

import app.download.ScopedJobs
import kotlinx.coroutines.Dispatchers

internal class CategoryViewDispatch(
  private val categoryId: Long,
  private val event: AnalyticsCategories,
) : (ScopedJobs) -> Unit {

  override fun invoke(jobManager: ScopedJobs) {
    jobManager.launch(Dispatchers.IO) {
      categoryViewJob(categoryId, event)
    }
  }
}
