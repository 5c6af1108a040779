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

    private var sizeListener: ((width: Int, height: Int) -> Unit)? = null

    /** The views laid here for each group key, in their order. */
    private val groups = LinkedHashMap<Any, List<View>>()

    /** Tells [listener] the layout's width and height each time its size changes. */
    fun setSizeListener(listener: ((width: Int, height: Int) -> Unit)?) {
        sizeListener = listener
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        sizeListener?.invoke(w, h)
    }

    /** Whether a group is laid here under [key]. */
    fun hasGroup(key: Any): Boolean = groups.containsKey(key)

    /**
     * Lays [entry]'s views where the group [key] stands (at the end when it is not here yet); a null
     * entry takes the group out. [onReplaced] runs once the views are in place.
     */
    fun replaceGroup(key: Any, entry: Entry?, onReplaced: (() -> Unit)?) {
        val previous = groups.remove(key).orEmpty()
        var index = previous.map { indexOfChild(it) }.filter { it >= 0 }.minOrNull() ?: childCount
        previous.forEach { removeView(it) }
        if (entry != null) {
            entry.views.forEach { view ->
                (view.parent as? android.view.ViewGroup)?.removeView(view)
                addView(view, index++)
            }
            groups[key] = entry.views
        }
        onReplaced?.invoke()
    }

    /** The views of one group of buttons, in the order they are laid. */
    class Entry(val views: List<View>)

    /** The screen edge a button layout stands along. */
    enum class Side {
        LEFT,
        RIGHT,
        TOP,
        BOTTOM,
    }
}
