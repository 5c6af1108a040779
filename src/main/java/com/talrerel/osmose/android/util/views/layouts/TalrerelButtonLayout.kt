package com.talrerel.osmose.android.util.views.layouts

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

/**
 * A row or column of configurator buttons, laid along one [Side] of the screen.
 */
class TalrerelButtonLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {

    /** Height of the button bar at the last layout: the tallest shown button plus the padding. */
    @JvmField
    var buttonHeight: Int = 0

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        var tallest = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility != View.GONE) tallest = maxOf(tallest, child.measuredHeight)
        }
        buttonHeight = tallest + paddingTop + paddingBottom
        super.onLayout(changed, l, t, r, b)
    }

    /** The screen edge a button layout stands along. */
    enum class Side {
        LEFT,
        RIGHT,
        TOP,
        BOTTOM,
    }
}
