/*
 * Makes a fixed tab, or no tab when null, the controller's current tab each time it is invoked.
 */
package com.talrerel.osmose.android.activities.fragments.catalog

import catalog.CatalogTab
import app.callbacks2.CatalogTabController as MultiCatalogControllerImpl

internal class TabSelectAction(private val tab: CatalogTab?) : (MultiCatalogControllerImpl) -> Unit {
    override fun invoke(controller: MultiCatalogControllerImpl) {
        controller.currentTab = tab
    }
}
