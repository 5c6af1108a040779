package com.talrerel.osmose.core.model.objects.runtime.views.configuration.generic

/**
 * What a configuration recap shows: the full recap (no banner), or the configurator's top banner
 * recap, which lists only the parts, named with their categories and without modular
 * configurations, optionally with an accessory or a product chooser.
 */
enum class TopBannerMode(
    val onlyParts: Boolean,
    val displayAccessoryChooser: Boolean,
    val displayProductChooser: Boolean,
    val hideModularConfigurations: Boolean,
    val partNamesWithCategories: Boolean
) {
    NO_BANNER(false, false, false, false, false),
    BANNER(true, false, false, true, true),
    BANNER_WITH_ACCESSORY_CHOOSER(true, true, false, true, true),
    BANNER_WITH_PRODUCT_CHOOSER(true, false, true, true, true)
}
