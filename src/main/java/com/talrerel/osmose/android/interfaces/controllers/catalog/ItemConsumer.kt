package com.talrerel.osmose.android.interfaces.controllers.catalog

/**
 * Follows the item a catalogue navigation is on: told each time its current item changes.
 */
interface ItemConsumer<ITEM> {
    fun onCurrentItemChanged(currentItem: ITEM)
}
