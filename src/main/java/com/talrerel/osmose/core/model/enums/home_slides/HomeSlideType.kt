package com.talrerel.osmose.core.model.enums.home_slides

/**
 * Kind of slide of the home page carousel; slides sharing an id are ordered by kind.
 */
enum class HomeSlideType {
    HOMEPAGE,
    TREND
}
