package com.talrerel.osmose.core.model.enums.furniture

/** What an assembly lets the user change on its accessories: whole themes, single accessories, or both. */
enum class AccessoryConfig(val isThemeConfigurable: Boolean, val isAccessoryConfigurable: Boolean) {
    NO_CONFIG(false, false),
    THEMES_ONLY(true, false),
    ACCESSORIES_ONLY(false, true),
    THEMES_AND_ACCESSORIES(true, true)
}
