package configurator

import com.talrerel.osmose.core.model.application.Model
import com.talrerel.osmose.core.model.enums.application.Strings
import com.talrerel.osmose.core.model.interfaces.Modifiable
import com.talrerel.osmose.core.model.interfaces.parts.PartInstance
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
     * The part of a configuration the chooser works on: an accessory or the structure.
     */
    data class AccessoryState(val configurationId: Long, val kind: Kind, val modifiable: Modifiable) : Serializable {
        /** What [modifiable] is */
        enum class Kind {
            ACCESSORY,
            STRUCTURE,
        }
    }

    /**
     * One section as shown in the chooser for a target, its options and the text shown when no
     * option is picked.
     */
    class SectionState(
        val section: Section,
        val target: AccessoryState?,
        val options: List<SectionOption>,
        val defaultText: String,
    ) : Serializable {
        companion object {
            /** The state of [section] for [target] offering [options], titled by the section's text. */
            @JvmStatic
            fun create(section: Section, target: AccessoryState, options: List<*>): SectionState {
                val title =
                    when (section) {
                        Section.THEMES -> Strings.PART_CHOOSER_THEME_TITLE
                        Section.ACCESSORIES -> Strings.PART_CHOOSER_ACCESSORY_TITLE
                        Section.SHADES -> Strings.PART_CHOOSER_DEFAULT_CATEGORY
                    }
                return SectionState(section, target, options.map { it as SectionOption }, Model.instance().text(title))
            }
        }
    }

    /**
     * An option offered by a section: the part instances it places and whether it can be searched.
     */
    class SectionOption(
        val id: Long,
        val name: String?,
        val instances: List<PartInstance>,
        val searchable: Boolean,
    ) : Serializable
}
