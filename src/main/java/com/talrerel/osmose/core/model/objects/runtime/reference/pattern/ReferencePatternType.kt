package com.talrerel.osmose.core.model.objects.runtime.reference.pattern

import java.util.Locale

/**
 * Type of a reference pattern item, named by the first ";" separated part of the item, e.g.
 * "[config_target_reference;handle;00]".
 */
enum class ReferencePatternType {
    CONFIG_TARGET_CATEGORY,
    CONFIG_TARGET_REFERENCE,
    ACCESORY_CONFIG_TARGET_CATEGORY,
    ACCESORY_CONFIG_TARGET_REFERENCE,
    SHADE_CONFIG_TARGET_CATEGORY,
    SHADE_CONFIG_TARGET_REFERENCE,
    MODULE_CONFIG_TARGET_CATEGORY,
    MODULE_CONFIG_TARGET_REFERENCE,
    MODULE_ACCESSORY_CONFIG_TARGET_CATEGORY,
    MODULE_ACCESSORY_CONFIG_TARGET_REFERENCE,
    MODULE_SHADE_CONFIG_TARGET_CATEGORY,
    MODULE_SHADE_CONFIG_TARGET_REFERENCE,
    FURNITURE_REFERENCE,
    SELF_REFERENCE,
    TEXT,
    UNKNOWN;

    /** The name as written in patterns, in lower case. */
    val serverValue: String = name.lowercase(Locale.ENGLISH)

    companion object {
        /**
         * The type whose name matches, ignoring case; UNKNOWN when none does.
         */
        @JvmStatic
        fun fromValue(value: String): ReferencePatternType =
            values().firstOrNull { it.serverValue.equals(value, ignoreCase = true) } ?: UNKNOWN
    }
}
