package com.talrerel.osmose.android.util.views.layouts

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView

/**
 * The configurator's button frame: one [TalrerelButtonLayout] along each [TalrerelButtonLayout.Side]
 * of the screen, columns on the left and right (scrolling when taller than the screen), rows on the
 * top and bottom.
 */
class TalrerelButtonContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {
    private val layouts: Map<TalrerelButtonLayout.Side, TalrerelButtonLayout> =
        TalrerelButtonLayout.Side.values().associateWith { side ->
            val vertical = side == TalrerelButtonLayout.Side.LEFT || side == TalrerelButtonLayout.Side.RIGHT
            TalrerelButtonLayout(context).apply {
                orientation = if (vertical) LinearLayout.VERTICAL else LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER
            }.also { layout ->
                val gravity = when (side) {
                    TalrerelButtonLayout.Side.LEFT -> Gravity.START or Gravity.CENTER_VERTICAL
                    TalrerelButtonLayout.Side.RIGHT -> Gravity.END or Gravity.CENTER_VERTICAL
                    TalrerelButtonLayout.Side.TOP -> Gravity.TOP or Gravity.CENTER_HORIZONTAL
                    TalrerelButtonLayout.Side.BOTTOM -> Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                }
                val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity)
                // A column taller than the screen (a 600dp-high tablet) scrolls, its buttons kept whole.
                if (vertical) addView(ScrollView(context).apply { addView(layout) }, params) else addView(layout, params)
            }
        }

    /** The layout along [side]. */
    fun layoutAt(side: TalrerelButtonLayout.Side): TalrerelButtonLayout = layouts.getValue(side)

    /** Same as [layoutAt]. */
    fun getLayout(side: TalrerelButtonLayout.Side): TalrerelButtonLayout = layoutAt(side)

    /** The layout along [side], or all four when [side] is null. */
    fun layouts(side: TalrerelButtonLayout.Side?): List<TalrerelButtonLayout> =
        if (side == null) layouts.values.toList() else listOf(layoutAt(side))

    companion object {
        /** Read by callers that only need the class loaded. */
        const val INIT_MARKER = 0
    }
}
