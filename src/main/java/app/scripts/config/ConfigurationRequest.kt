package app.scripts.config

import com.talrerel.osmose.core.model.interfaces.ConfigurationCreator

/** Class defining a request for generating configurations. */
class ConfigurationRequest(
    val furnitureId: Long,
    val furnitureRef: String,
    val type: ConfigurationType,
    val creator: ConfigurationCreator,
    val creatorConstructionOnly: ConfigurationCreator,
) {
    /**
     * -1 is the starting value until a position is assigned.
     */
    var position = -1L
    var possibilityRefs = mutableListOf<String>()
    var themeRefs = mutableListOf<String>()
    var locationsMode = LocationsMode.NONE
    var shadeMode = ShadeMode.NONE
    var optionRefs = mutableListOf<String>()
    var excludedRefs = mutableListOf<String>()

    /** Part references a configuration must hold: all of them when true, any one when false. */
    var exactMatch = true
    val references = mutableListOf<String>()

    /** Shade references a configuration must hold, and those it must not. */
    val shades = mutableListOf<String>()
    val excludedShades = mutableListOf<String>()

    /** How many levels of parts placed on parts are generated; null for no limit. */
    var depth: Long? = null

    /**
     * Starts false; nothing in this class sets it.
     */
    var dirty = false

    /**
     * Every mode except NONE pulls accessories into generation.
     */
    enum class LocationsMode(val includeAccessories: Boolean) {
        ALL_LOCATIONS(true),
        COMBINATORICS(true),
        SIMPLEST(true),
        NONE(false)
    }

    /**
     * Every mode except NONE includes shades.
     */
    enum class ShadeMode(val includeShades: Boolean) {
        COMBINATORICS(true),
        SIMPLEST(true),
        NONE(false)
    }

    enum class ConfigurationType {
        ACCESSORIES,
        POSSIBILITIES,
        THEMES
    }
}
