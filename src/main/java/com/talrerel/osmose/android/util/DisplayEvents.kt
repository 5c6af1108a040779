package com.talrerel.osmose.android.util

/**
 * What a display tells the configurator screen: androidx.constraintlayout.motion.widget.a_2 kind 11
 * hands an event to VisualizationMainFragment.handleDisplayEvent on the screen's thread. Nothing in
 * the tree sends one or names one, so no event is defined yet.
 */
object DisplayEvents {
    /** One event of a display. */
    interface Event
}
