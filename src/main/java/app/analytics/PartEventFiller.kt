/*
 * Writes the furniture's product fields through the session tracker, then a part's id, reference,
 * name and family, into an event's parameters.
 */
package app.analytics

import app.analytics.AnalyticsSink.ActionParameter
import app.analytics.AnalyticsSink.AnalyticsEvent
import com.talrerel.osmose.core.model.objects.server.Furniture

class PartEventFiller {
  fun fillPart(
    event: AnalyticsEvent,
    furniture: Furniture,
    partId: Long,
    partRef: String,
    partName: String,
    partFamily: String?,
  ) {
    Analytics.sessionTracker.putProductFields(event, furniture)
    event.parameters[ActionParameter.PART_ID.actionTextId] = partId.toString()
    event.parameters[ActionParameter.PART_REF.actionTextId] = partRef
    event.parameters[ActionParameter.PART_NAME.actionTextId] = partName

    // A null family leaves any existing PART_FAMILY entry untouched instead of removing it.
    if (partFamily != null) {
      event.parameters[ActionParameter.PART_FAMILY.actionTextId] = partFamily
    }
  }
}
