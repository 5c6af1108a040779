package com.talrerel.osmose.android.activities.fragments.visualization

/**
 * How the configurator screen puts its 3D view ([VisualizationSceneFragment]) in place: DEFAULT
 * puts a new one in the 3D container when the screen is created without a saved state.
 */
enum class ReplaceVisualizationFragmentAction {
    DEFAULT,
}
