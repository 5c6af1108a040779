package com.talrerel.osmose.core.model.enums.prices

/**
 * Whether a promotional price replaces the regular one when a raw price is read.
 */
enum class PromoPriceEnabling(@JvmField val isEnabled: Boolean) {
    ENABLED(true),
    DISABLED(false)
}
