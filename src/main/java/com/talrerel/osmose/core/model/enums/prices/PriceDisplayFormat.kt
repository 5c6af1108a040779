package com.talrerel.osmose.core.model.enums.prices

/**
 * How the application lays out price texts: the default one, or prices without ecotax followed
 * by the ecotax and the total with it.
 */
enum class PriceDisplayFormat {
    DEFAULT,
    WITHOUT_ECOTAX
}
