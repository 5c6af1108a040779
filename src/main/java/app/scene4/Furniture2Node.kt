package app.scene4

import setup.FurnitureSettings

/**
 * A furniture of the 3D scene, reduced to what the POI configuration reads: its parent and its
 * settings. Stands for the excluded Furniture2.java (3D engine, issue 7) until that comes in.
 */
open class Furniture2(private val parentFurniture: Furniture2?, @JvmField val settings: FurnitureSettings) {

    /** The furniture's id in the catalogue; -1 when it has none. */
    @JvmField var furnitureId: Long = -1

    /** The root furniture: a furniture's parts share its settings. */
    val rootParent: Furniture2
        get() = parentFurniture?.rootParent ?: this

    /** The settings of the root furniture. */
    fun getSettings(): FurnitureSettings = rootParent.settings
}
