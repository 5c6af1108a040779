package setup

import app.editor.PoiUiConfig
import models.ModelSettings

/** How a furniture of the 3D scene shows its points of interest, and how its model is aligned to its marker. */
class FurnitureSettings(@JvmField val poiConfig: PoiUiConfig) : ModelSettings() {

    /** The same POI configuration, under the name the selection tool reads it by. */
    @JvmField val uiConfig: PoiUiConfig = poiConfig

    /** Clicking the selected furniture again counts as the same selection only inside the same zone. */
    @JvmField var zoneRestricted: Boolean = false

    /** A long press on a furniture selects it even while no POI is active. */
    @JvmField var longClickEnabled: Boolean = false

    /** Its panel reads its choices again at each selection, even of the POI already in focus. */
    @JvmField var forceRefresh: Boolean = false

    /** Its model is placed from outside the furniture: the camera frames its external model's box. */
    @JvmField var external: Boolean = false

    /** Its accessories can be selected on their own (through their parent's POI). */
    @JvmField var accessoriesEnabled: Boolean = true

    /** True for the room the other furnitures stand in. */
    @JvmField var room: Boolean = false

    /** When selected, only the parts of the zones picked are highlighted, not the whole furniture. */
    @JvmField var selectByIds: Boolean = false

    /** Its groups are measured on their own: the group dimension display follows the group selected. */
    @JvmField var enabled: Boolean = false

    /** It can be selected, so a dimension display measures it when it is. */
    @JvmField var selectable: Boolean = true

    /** False for a furniture that cannot be picked: none of its POIs counts as selected. */
    @JvmField var pickable: Boolean = true

    /** Its model has zones: a selection picks one (the first when none is given). */
    @JvmField var hasZones: Boolean = false

    /** Made of accessories: selected with no zone, its accessories are highlighted. */
    @JvmField var composed: Boolean = false

    /** Its accessories may be anchored (kept at their anchor offset) when loaded. */
    @JvmField var anchorable: Boolean = false
}
