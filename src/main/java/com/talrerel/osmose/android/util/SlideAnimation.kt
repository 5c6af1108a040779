package com.talrerel.osmose.android.util

import androidx.annotation.AnimRes
import com.talrerel.osmose.android.sofadreams.R

/** The slides a panel of buttons shows or hides with, each with its animation resource. */
enum class SlideAnimation(@AnimRes val animation: Int) {
    /** Comes in vertically from the side it is docked to (the bottom). */
    FROM_SIDE_VERTICAL(R.anim.slide_from_bottom),

    /** Goes out through the bottom. */
    TO_THE_BOTTOM(R.anim.slide_to_bottom),
}
