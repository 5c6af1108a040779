package com.talrerel.osmose.core.model.enums.enums_3d

/**
 * Which dimensions the 3D view draws: those of each part, or the overall ones.
 */
enum class DimensionDisplayMode {
    DIMENSION,
    OVERALL,
}
