package com.talrerel.osmose.core.model.enums.furniture

/**
 * Predefined fields of the catalogue search, in their display order.
 */
enum class SearchField {
    NAME,
    REFERENCE,
    COLLECTION,
    PROVIDER,
    DIMENSION_X,
    DIMENSION_Y,
    DIMENSION_Z,
    SIMPLE_SEARCH
}
