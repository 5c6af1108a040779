package com.talrerel.osmose.android.activities

/** The configurator's screen on a tablet, in landscape (the manifest fixes its orientation). */
class VisualizationActivityLandscape : ConfiguratorActivity()
