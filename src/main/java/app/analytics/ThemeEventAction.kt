/*
 * Fills an EventData that describes a chosen theme for one furniture. It sets the configurator
 * category, the theme action and the theme name as label, then passes an identifier to
 * PartEventFiller.
 */
package app.analytics

import app.analytics.AnalyticsSink.EventSource
import app.analytics.AnalyticsSink.ItemKey
import com.talrerel.osmose.core.model.objects.server.BaseTheme
import com.talrerel.osmose.core.model.objects.server.Furniture

internal class ThemeEventAction(
    private val theme: BaseTheme<*>,
    private val eventSender: PartEventFiller,
    private val furniture: Furniture,
) : (EventData) -> Unit {
    override fun invoke(eventData: EventData) {
        eventData.category = EventSource.CONFIGURATOR.analyticsKey
        eventData.action = ItemKey.THEME.analyticsKey
        eventData.setLabel(theme.name())
        // Themes without a reference are identified by their links instead
        val ref =
            if (theme.reference() == null || theme.reference().length == 0) {
                // Each link is turned to text by ItemReferenceSelector and joined with ", ", so
                // two links give "first, second".
                theme.links().joinToString(separator = ", ", transform = ItemReferenceSelector)
            } else {
                theme.reference()
            }
        eventSender.fillPart(eventData, furniture, theme.id(), ref, theme.name(), theme.family())
    }
}
