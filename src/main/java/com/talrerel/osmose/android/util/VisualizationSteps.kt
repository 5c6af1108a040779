package com.talrerel.osmose.android.util

import app.home.contract.NavigationController.NavigationItem

/** The path through the configurator screen, one step at a time, as its step buttons show it. */
object VisualizationSteps {
    /** A step of the path, in order, with the screen it shows. */
    enum class Step(val navigationItem: NavigationItem) {
        CATALOG(NavigationItem.MULTI_CATALOG_IN_VISUALIZATION),
        CONFIGURATION(NavigationItem.VISUALIZATION),
        RECAP(NavigationItem.RECAP_ONLY),
    }
}
