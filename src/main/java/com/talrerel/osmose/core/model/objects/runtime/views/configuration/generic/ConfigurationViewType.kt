package com.talrerel.osmose.core.model.objects.runtime.views.configuration.generic

/**
 * Kind of a line of a configuration recap, in display order.
 */
enum class ConfigurationViewType {
    FURNITURE,
    ACCESSORY_CHOOSER,
    PRODUCT_CHOOSER,
    SHADE_HEADER,
    SHADE,
    ACCESSORY_HEADER,
    ACCESSORY
}
