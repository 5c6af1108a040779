package com.talrerel.osmose.android.interfaces.controllers.catalog

/**
 * Told by the catalogue controller to open the search form.
 */
interface CatalogSearchListener {
    fun openSearch()
}
