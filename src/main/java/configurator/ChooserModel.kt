package configurator

import java.io.Serializable

/**
 * Model of the part chooser: its sections (themes, accessories, shades) and the states it shows.
 */
class ChooserModel {
    /**
     * Sections of the chooser, in display order.
     */
    enum class Section {
        THEMES,
        ACCESSORIES,
        SHADES;

        /** Only the shade section shows the results of the shade search. */
        fun displaysSearchResults(): Boolean = this == SHADES
    }

    /**
     * What the chooser currently offers.
     */
    class State(val mode: Mode) : Serializable {
        /**
         * Chooser modes: accessories and their shades together, or one kind only.
         */
        enum class Mode {
            BOTH,
            ACCESSORIES,
            ACCESSORY_SHADES,
            STRUCTURE_SHADES,
            THEMES,
        }
    }

    /**
     * One section as shown in the chooser, with the text shown when no option is picked.
     */
    class SectionState(val section: Section, val defaultText: String) : Serializable

    /**
     * An option offered by a section.
     */
    class SectionOption(val id: Long, val name: String?) : Serializable
}
