package com.talrerel.osmose.android.interfaces.controllers.catalog

import com.talrerel.osmose.android.runtimeObjects.navigation.catalog.CatalogItem
import com.talrerel.osmose.android.util.AnimationKind

/**
 * A view of the catalogue navigation's items: shown each item selected, with the animation to
 * show it with.
 */
interface ItemListView {
    fun onItemSelected(newItem: CatalogItem, animation: AnimationKind)

    fun hasItems(): Boolean

    fun clearItems()
}
