/*
 * Looks up a category by id and, when it is found, tracks an application-sourced displayCategory
 * event carrying the category's fields.
 */
package app.analytics

import app.analytics.AnalyticsSink.ActionName
import app.analytics.AnalyticsSink.AnalyticsEvent
import app.analytics.AnalyticsSink.EventSource
import data.DataLayer

internal suspend fun categoryViewJob(
  categoryId: Long,
  event: AnalyticsCategories,
) {
  val category = DataLayer.shared.categories().category(categoryId)
  // An unknown id sends nothing.
  if (category != null) {
    Analytics.track(
      AnalyticsEvent.action {
        setCategory(EventSource.APPLICATION.analyticsKey)
        setAction(ActionName.DISPLAY_CATEGORY.analyticsKey)
        event.fillCategory(this, category)
      }
    )
  }
}
