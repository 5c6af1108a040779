package utils

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

/**
 * Small helpers on views: stopping animations, changing texts, rounding background corners.
 */
object ViewUtils {
    private const val TEXT_FADE_DURATION = 150L

    /** Stops the view animation and the property animation running on [view]. */
    fun resetAnimation(view: View) {
        view.clearAnimation()
        view.animate().cancel()
    }

    /** Stops the animations of [container] and of each of its children. */
    fun resetAnimations(container: ViewGroup) {
        resetAnimation(container)
        for (i in 0 until container.childCount) {
            resetAnimation(container.getChildAt(i))
        }
    }

    /** Sets [text] on [view] only when it differs from the text shown, so an unchanged text is not laid out again. */
    fun setText(view: TextView, text: CharSequence?) {
        if (view.text?.toString() != text?.toString()) {
            view.text = text
        }
    }

    /** Fades [view] out, puts [text] in it and fades it back in; an unchanged text is left alone. */
    fun changeText(view: TextView, text: CharSequence?) {
        if (view.text?.toString() == text?.toString()) {
            view.animate().cancel()
            view.animate().alpha(1f).setDuration(TEXT_FADE_DURATION).start()
            return
        }
        resetAnimation(view)
        view.animate().alpha(0f).setDuration(TEXT_FADE_DURATION).withEndAction {
            view.text = text
            view.animate().alpha(1f).setDuration(TEXT_FADE_DURATION).start()
        }.start()
    }

    /**
     * Gives [view] a background of its own color with the chosen corners rounded to [radius]
     * pixels.
     */
    fun setRoundedCorners(
        view: View,
        radius: Float,
        topLeft: Boolean,
        topRight: Boolean,
        bottomLeft: Boolean,
        bottomRight: Boolean,
    ) {
        val background = GradientDrawable()
        when (val current = view.background) {
            is ColorDrawable -> background.setColor(current.color)
            is GradientDrawable -> background.color = current.color
        }
        fun r(rounded: Boolean) = if (rounded) radius else 0f
        // Each corner takes an x and a y radius, clockwise from the top left.
        background.cornerRadii = floatArrayOf(
            r(topLeft), r(topLeft), r(topRight), r(topRight),
            r(bottomRight), r(bottomRight), r(bottomLeft), r(bottomLeft),
        )
        view.background = background
    }

    /** Rounds the two top corners of [view] when [top] is true, the two bottom ones when [bottom] is. */
    fun roundCorners(view: View, radius: Float, top: Boolean, bottom: Boolean) {
        setRoundedCorners(view, radius, top, top, bottom, bottom)
    }
}
