package com.talrerel.osmose.core.model.utils.parts

/** How a part choice is applied: as the part decides, or forced on or off. */
enum class AutoApplyMode {
    DEFAULT,
    FORCE_AUTOAPPLY,
    FORCE_NO_AUTOAPPLY,
}
