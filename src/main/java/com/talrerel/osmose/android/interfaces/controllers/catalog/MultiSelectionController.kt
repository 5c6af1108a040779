package com.talrerel.osmose.android.interfaces.controllers.catalog

/**
 * The selection of several furnitures from the catalogue in the visualization: its footer takes
 * the catalogue's title, and it says how much room the catalogue keeps beside it.
 */
interface MultiSelectionController {
    /** Whether a selection is going on. */
    fun isActive(): Boolean

    /** Whether the catalogue keeps the full width, that is the selection shows no footer beside it. */
    fun usesFullWidth(): Boolean

    /** Whether the catalogue keeps the full height. */
    fun usesFullHeight(): Boolean

    /** Shows [title], the catalogue's current title, in the selection's footer. */
    fun setCatalogTitle(title: String)
}
