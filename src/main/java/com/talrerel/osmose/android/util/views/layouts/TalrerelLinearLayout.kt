package com.talrerel.osmose.android.util.views.layouts

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.widget.LinearLayout

/** A LinearLayout whose background can be tinted. */
class TalrerelLinearLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {
    /** Tints the background with [tint]. */
    fun setBackgroundTint(tint: ColorStateList?) {
        backgroundTintList = tint
    }
}
