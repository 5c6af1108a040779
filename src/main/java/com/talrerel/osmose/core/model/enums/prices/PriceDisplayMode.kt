package com.talrerel.osmose.core.model.enums.prices

/**
 * Whether an amount such as the ecotax or the ecomobilier is shown inside the displayed price.
 */
enum class PriceDisplayMode(@JvmField val isIncluded: Boolean) {
    INCLUDED(true),
    NOT_INCLUDED(false)
}
