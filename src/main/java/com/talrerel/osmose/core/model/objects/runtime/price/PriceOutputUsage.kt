package com.talrerel.osmose.core.model.objects.runtime.price

/**
 * Where a price text is displayed; total usages describe the sum of several priceables.
 */
enum class PriceOutputUsage(@JvmField val isForTotal: Boolean) {
    CART_CONFIGURATION(false),
    CART_TOTAL(true),
    DATASHEET_ECOTAX(false),
    DATASHEET_PRICE(false),
    DETAIL_POPUP(false),
    MAIL_CONFIGURATION(false),
    MAIL_TOTAL(true),
    RECAP_TOTAL(true)
}
