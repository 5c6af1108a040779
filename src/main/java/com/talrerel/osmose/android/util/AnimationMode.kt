package com.talrerel.osmose.android.util

/** Whether a change of view state jumps to its end or is animated. */
enum class AnimationMode {
    INSTANT,
    ANIMATE,
}
