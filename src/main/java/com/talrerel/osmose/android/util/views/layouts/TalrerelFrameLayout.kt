package com.talrerel.osmose.android.util.views.layouts

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.widget.FrameLayout

/** A FrameLayout whose background can be tinted. */
class TalrerelFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {
    /** Tints the background with [tint]. */
    fun setBackgroundTint(tint: ColorStateList?) {
        backgroundTintList = tint
    }
}
