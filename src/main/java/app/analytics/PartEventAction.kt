/*
 * Fills an event for a furniture part in the configurator. It sets the category and an action
 * chosen by part type, then passes the product and part fields to PartEventFiller.
 */
package app.analytics

import app.analytics.AnalyticsSink.AnalyticsEvent
import app.analytics.AnalyticsSink.EventSource
import app.analytics.AnalyticsSink.ItemKey
import com.talrerel.osmose.core.model.enums.enums_3d.ModelType
import com.talrerel.osmose.core.model.interfaces.parts.FurniturePart
import com.talrerel.osmose.core.model.objects.server.Furniture

internal class PartEventAction(
  private val part: FurniturePart,
  private val filler: PartEventFiller,
  private val furniture: Furniture,
) : (AnalyticsEvent) -> Unit {
  override fun invoke(analyticsEvent: AnalyticsEvent) {
    analyticsEvent.setCategory(EventSource.CONFIGURATOR.analyticsKey)
    analyticsEvent.setAction(
      when (part.partType()) {
        ModelType.accessory -> ItemKey.ACCESSORY.analyticsKey
        ModelType.shade -> ItemKey.SHADE.analyticsKey
        else -> throw IllegalArgumentException("Unsupported type ${part.partType()}")
      }
    )
    filler.fillPart(
      analyticsEvent,
      furniture,
      part.id(),
      part.reference(),
      part.name(),
      part.family()
    )
  }
}
