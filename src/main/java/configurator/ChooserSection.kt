package configurator

/** The sections a part chooser shows. */
enum class ChooserSection {
    THEMES,
    ACCESSORIES,
    SHADES;

    /** Only the shade section shows the results of the shade search. */
    fun displaysSearchResults(): Boolean = this == SHADES
}
