package com.talrerel.osmose.core.model.enums.furniture

/** What a dressing lets the user change on its shades: whole themes, single shades, or both. */
enum class ShadeConfig(val isThemeConfigurable: Boolean, val isShadeConfigurable: Boolean) {
    NO_CONFIG(false, false),
    THEMES_ONLY(true, false),
    SHADES_ONLY(false, true),
    THEMES_AND_SHADES(true, true);

    /** The main shade button opens the theme chooser, so it shows only when themes can change. */
    val canDisplayMainShadeButton: Boolean
        get() = isThemeConfigurable
}
