package com.talrerel.osmose.android.util

/** The animations a view animator plays on a view. */
enum class AnimationKind {
    ALPHA_IN,
    ALPHA_OUT,
    EXPAND_HEIGHT,
    COLLAPSE_HEIGHT,
    TO_THE_BOTTOM,
}
