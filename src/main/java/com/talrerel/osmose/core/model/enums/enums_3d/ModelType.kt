package com.talrerel.osmose.core.model.enums.enums_3d

/**
 * Kind of catalogue item a 3D model belongs to.
 */
@Suppress("EnumEntryName")
enum class ModelType {
    furniture,
    accessory,
    shade
}
