package com.talrerel.osmose.core.model.objects.runtime.views.configuration.generic

/**
 * What a recap view shows: the full recap of a project (NO_BANNER), or the configurator's top
 * banner, which lists only the parts with choosers to change the product or the module.
 */
enum class TopBannerMode(
    /** Parts only: no furniture row and no headers. */
    val onlyParts: Boolean,
    val displayAccessoryChooser: Boolean,
    val displayProductChooser: Boolean,
    /** Module accessories are left out, the accessory chooser standing for them. */
    val hideModularConfigurations: Boolean,
    /** Part names are prefixed with their categories. */
    val partNamesWithCategories: Boolean
) {
    NO_BANNER(false, false, false, false, false),
    PRODUCT_BANNER(true, false, true, false, true),
    MODULAR_BANNER(true, true, false, true, true)
}
