package com.talrerel.osmose.android.activities

/** The configurator's screen on a phone, in portrait (the manifest fixes its orientation). */
class VisualizationActivityPortrait : ConfiguratorActivity()
