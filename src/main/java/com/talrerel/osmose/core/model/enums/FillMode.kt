package com.talrerel.osmose.core.model.enums

/**
 * What is filled in on the parts found for a target: nothing, their data, or their data and
 * construction data.
 */
enum class FillMode {
    NOTHING,
    DATA,
    CONSTRUCTION_DATA
}
