/*
 * Writes a category's id, reference and name into an event's parameters, and starts the
 * asynchronous send of a category-display event by passing a CategoryViewDispatch to the app
 * controller.
 */
package app.analytics

import app.analytics.AnalyticsSink.ActionParameter
import app.analytics.AnalyticsSink.AnalyticsEvent
import app.controller.AppController
import com.talrerel.osmose.core.model.objects.server.Category

class AnalyticsCategories {
  fun fillCategory(event: AnalyticsEvent, category: Category) {
    // Setting these keys replaces any values already stored under them.
    event.parameters[ActionParameter.CATEGORY_ID.actionTextId] = category.id().toString()
    event.parameters[ActionParameter.CATEGORY_REF.actionTextId] = category.reference
    event.parameters[ActionParameter.CATEGORY_NAME.actionTextId] = category.name
  }

  /** Sends the display of the category of categoryId, looked up on the controller's jobs. */
  fun trackCategoryView(categoryId: Long) = AppController.runWithController(CategoryViewDispatch(categoryId, this))
}
