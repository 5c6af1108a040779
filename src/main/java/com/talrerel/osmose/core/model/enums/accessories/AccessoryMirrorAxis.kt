package com.talrerel.osmose.core.model.enums.accessories

/**
 * Axis along which an accessory can be mirrored.
 */
enum class AccessoryMirrorAxis {
    MIRROR_X,
    MIRROR_Y,
    MIRROR_Z
}
