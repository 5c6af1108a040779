/*
 * Builds the heading row for the accessories of a recap, cart or mail from the configuration's
 * assembly theme. title picks one of two text keys, formats it for the usage and, for the theme
 * key, appends the theme name. totalPrice reads the theme's price only when a priced theme is set
 * and the configuration shows prices. A header holds nothing of its own, so two headers of one
 * configuration are equal and sort only by their row type.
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
 * The row heading the accessories of a recap; with a priced assembly theme it names the theme and
 * carries its price, which stands for the accessories it covers.
 */
class ConfigurationViewAccessoryHeader(
    mode: TopBannerMode,
    configuration: Configuration
) : ConfigurationViewItem(ConfigurationViewType.ACCESSORY_HEADER, mode, configuration) {

    private fun hasPricedTheme(): Boolean = configuration.assemblyThemeInstance().hasThemeWithPrice()

    fun title(usage: Usage): String {
        val theme = configuration.assemblyThemeInstance().theme()
        // The theme key needs both a priced theme and a theme object; an assembly theme without a
        // price falls back to the plain accessory heading.
        val key = if (hasPricedTheme() && theme != null) Strings.RECAP_ASSEMBLY_THEME_HEADER else Strings.RECAP_ACCESSORY_HEADER
        val label = when (usage) {
            // Plain mail gets only the capitalized label with its colon, while HTML mail and the
            // screens get a bold format.
            Usage.MAIL -> Model.instance().capitalizedWithColon(key)
            Usage.HTML -> Model.instance().capitalizedWithColonAndFormat(key, FormatType.BOLD_EMAIL)
            Usage.CART, Usage.RECAP -> Model.instance().capitalizedWithColonAndFormat(key, FormatType.BOLD)
        }
        // The theme key is chosen only when theme is non-null, and theme is a local val, so the
        // non-null assertion cannot fail here.
        return if (key == Strings.RECAP_ASSEMBLY_THEME_HEADER) "$label ${theme!!.name()}" else label
    }

    /** The assembly theme's price, or null when no priced theme covers the accessories. */
    fun totalPrice(): String? {
        if (!hasPricedTheme() || !displayPriceInternal()) {
            return null
        }
        // A priced-theme flag with no theme object gives no price rather than failing.
        val theme = configuration.assemblyThemeInstance().theme() ?: return null
        return configuration.prices().themes().priceAsString(theme)
    }

    override fun compareToInternal(other: ConfigurationViewItem): Int = 0

    /**
     * The base equals has already matched class, type and configuration, which is all a header
     * depends on.
     */
    override fun equalsInternal(other: ConfigurationViewItem): Boolean = true

    override fun hashCodeInternal(): Int = 0
}
