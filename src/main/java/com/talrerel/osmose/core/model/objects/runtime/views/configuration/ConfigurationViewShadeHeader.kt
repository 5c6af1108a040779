/*
 * Builds the heading row for the shades of a recap, cart or mail from the configuration's shade
 * theme. title switches to the theme heading and appends the theme name whenever a theme is set.
 * totalPrice gives the theme's price, ended with the usage's line break, only when that theme is
 * priced and prices show. A header holds nothing of its own, so headers of one configuration are
 * equal and sort only by their row type.
 */
package com.talrerel.osmose.core.model.objects.runtime.views.configuration

import com.talrerel.osmose.core.model.application.Model
import com.talrerel.osmose.core.model.enums.application.FormatType
import com.talrerel.osmose.core.model.enums.application.Strings
import com.talrerel.osmose.core.model.objects.runtime.Configuration
import com.talrerel.osmose.core.model.objects.runtime.views.configuration.generic.ConfigurationViewItem
import com.talrerel.osmose.core.model.objects.runtime.views.configuration.generic.ConfigurationViewType
import com.talrerel.osmose.core.model.objects.runtime.views.configuration.generic.TopBannerMode

/**
 * The row heading the shades of a recap; with a theme it names the theme, and a priced theme
 * carries its price, which stands for the shades it covers.
 */
class ConfigurationViewShadeHeader(
    mode: TopBannerMode,
    configuration: Configuration
) : ConfigurationViewItem(ConfigurationViewType.SHADE_HEADER, mode, configuration) {

    fun title(usage: Usage): String {
        val theme = configuration.themeInstance().theme()
        // Unlike the accessory header, any theme, priced or not, switches to the theme heading.
        val key = if (theme != null) Strings.RECAP_THEME_HEADER else Strings.RECAP_SHADE_HEADER
        val label = when (usage) {
            Usage.MAIL -> Model.instance().capitalizedWithColon(key)
            Usage.HTML -> Model.instance().capitalizedWithColonAndFormat(key, FormatType.BOLD_EMAIL)
            Usage.CART, Usage.RECAP -> Model.instance().capitalizedWithColonAndFormat(key, FormatType.BOLD)
        }
        // The heading and the appended name share one null check, e.g. a theme named Nordic on the
        // recap gives the bold label followed by " Nordic".
        return if (theme != null) "$label ${theme.name()}" else label
    }

    /** The theme's price, or null when no priced theme covers the shades. */
    fun totalPrice(usage: Usage): String? {
        // ConfigurationViewPart.displayPartPrice reads the same flag for shade rows, so when this
        // header shows the theme price, the shade rows hide theirs.
        if (!configuration.themeInstance().hasThemeWithPrice() || !displayPriceInternal()) {
            return null
        }
        val theme = configuration.themeInstance().theme() ?: return null
        val price = configuration.prices().themes().priceAsString(theme) ?: return null
        // Mail forms end the price with a line break, "\n" for plain and "<br/>" for HTML, so the
        // next line starts below; cart and recap get the bare price.
        return when (usage) {
            Usage.MAIL -> price + "\n"
            Usage.HTML -> "$price<br/>"
            Usage.CART, Usage.RECAP -> price
        }
    }

    override fun compareToInternal(other: ConfigurationViewItem): Int = 0

    override fun equalsInternal(other: ConfigurationViewItem): Boolean = true

    override fun hashCodeInternal(): Int = 0
}
