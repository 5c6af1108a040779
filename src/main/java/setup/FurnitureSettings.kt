package setup

import app.editor.PoiUiConfig

/** How a furniture of the 3D scene shows its points of interest. */
class FurnitureSettings(@JvmField val poiConfig: PoiUiConfig) {

    /** True for the room the other furnitures stand in. */
    @JvmField var room: Boolean = false

    /** When selected, only the parts of the zones picked are highlighted, not the whole furniture. */
    @JvmField var selectByIds: Boolean = false

    /** False for a furniture that cannot be picked: none of its POIs counts as selected. */
    @JvmField var pickable: Boolean = true

    /** Its model has zones: a selection picks one (the first when none is given). */
    @JvmField var hasZones: Boolean = false

    /** Made of accessories: selected with no zone, its accessories are highlighted. */
    @JvmField var composed: Boolean = false
}
