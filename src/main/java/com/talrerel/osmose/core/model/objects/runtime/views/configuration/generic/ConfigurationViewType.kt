package com.talrerel.osmose.core.model.objects.runtime.views.configuration.generic

/**
 * The kinds of rows of a configuration recap, in display order: a recap view sorts its rows by
 * this order first, so each header comes just before the parts it heads.
 */
enum class ConfigurationViewType {
    FURNITURE,
    PRODUCT_CHOOSER,
    ACCESSORY_CHOOSER,
    ACCESSORY_HEADER,
    ACCESSORY,
    SHADE_HEADER,
    SHADE,
    SHADE_CHOOSER
}
