package ui

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.ImageView
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

/**
 * Soft keyboard and view helpers.
 */
object KeyboardUtils {
    /** Hides the soft keyboard shown for [view]; with no focused view there is nothing to hide. */
    fun hideKeyboard(view: View?) {
        view ?: return
        val manager = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        manager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /** The view's width with its left and right margins: how far it must move to leave its place. */
    fun getFullWidth(view: View): Float {
        val params = view.layoutParams as? ViewGroup.MarginLayoutParams
        return (view.width + (params?.leftMargin ?: 0) + (params?.rightMargin ?: 0)).toFloat()
    }

    /** The view's height with its top and bottom margins. */
    fun getFullHeight(view: View): Float {
        val params = view.layoutParams as? ViewGroup.MarginLayoutParams
        return (view.height + (params?.topMargin ?: 0) + (params?.bottomMargin ?: 0)).toFloat()
    }

    /** Sets the view's background drawable; null removes it. */
    fun setBackground(view: View, background: Drawable?) {
        view.background = background
    }

    /**
     * Gives the view's background [radius] on the chosen corners, keeping its colour: a plain
     * colour background becomes a shape of that colour.
     */
    fun roundCorners(
        view: View,
        radius: Float,
        topLeft: Boolean,
        topRight: Boolean,
        bottomRight: Boolean,
        bottomLeft: Boolean
    ) {
        val shape = when (val background = view.background) {
            is GradientDrawable -> background.mutate() as GradientDrawable
            is ColorDrawable -> GradientDrawable().apply { setColor(background.color) }
            else -> GradientDrawable()
        }
        val radii = listOf(topLeft, topRight, bottomRight, bottomLeft)
            .flatMap { rounded -> if (rounded) listOf(radius, radius) else listOf(0f, 0f) }
        shape.cornerRadii = radii.toFloatArray()
        view.background = shape
    }

    /** Fades the text view out, puts [text] in and fades it back in. */
    fun setTextAnimated(textView: TextView, text: CharSequence?) {
        val duration = textView.resources.getInteger(android.R.integer.config_shortAnimTime).toLong()
        textView.animate().cancel()
        textView.animate().alpha(0f).setDuration(duration).withEndAction {
            textView.text = text
            textView.animate().alpha(1f).setDuration(duration).start()
        }.start()
    }

    /**
     * Readies view for a photo that may not fill it: the previous image is cleared, so the view's
     * background shows around the new photo and while it loads.
     */
    fun prepareView(view: ImageView) {
        view.setImageDrawable(null)
    }
}
