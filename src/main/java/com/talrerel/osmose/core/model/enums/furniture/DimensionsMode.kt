package com.talrerel.osmose.core.model.enums.furniture

/** Which dimensions the 3D view shows for a configuration. */
enum class DimensionsMode {
    FURNITURE_DIMENSION,
    FURNITURE_DIMENSION_ROTATION,
    MODULAR_DIMENSION,
}
