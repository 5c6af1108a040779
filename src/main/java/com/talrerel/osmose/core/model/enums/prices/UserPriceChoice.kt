package com.talrerel.osmose.core.model.enums.prices

/**
 * The user's choice to show prices or not, passed to the furniture's price display rule.
 */
enum class UserPriceChoice {
    ENABLED,
    DISABLED
}
