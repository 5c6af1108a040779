package com.talrerel.osmose.android.interfaces.controllers.catalog

/**
 * Told by the catalogue controller when what its screen displays changed; [titleOnly] when only
 * the title has to be shown again.
 */
interface CatalogCallbacks {
    fun onDisplayChanged(titleOnly: Boolean)
}
