package app.analytics

import app.download.ScopedJobs
import dn.v0_2

internal class CategoryViewDispatch(
  private val categoryId: Long,
  private val event: AnalyticsCategories,
) : (ScopedJobs) -> Unit {

  override fun invoke(jobManager: ScopedJobs) {
    // Runs the lookup as a launched job on the given scope instead of on the caller.
    jobManager.launch(v0_2.b) {
      categoryViewJob(categoryId, event)
    }
  }
}
