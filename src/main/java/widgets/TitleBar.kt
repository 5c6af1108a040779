package widgets

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

/** The chooser panel's title line, laid in [container]: the guidance text, hidden when there is none. */
class TitleBar(private val container: ViewGroup) {
    private var text: TextView? = null

    /** Creates the line's text view; the line stays hidden until a text is shown ([bundle] holds none of it). */
    @Suppress("UNUSED_PARAMETER")
    fun restore(bundle: Bundle?) {
        val view = TextView(container.context)
        container.removeAllViews()
        container.addView(view)
        text = view
        setText(null, false)
    }

    /** Paints the line with the colour resource [colorRes]. */
    fun setBackground(colorRes: Int) {
        container.setBackgroundResource(colorRes)
    }

    /** A fullscreen panel centres its title. */
    fun setFullscreen(fullscreen: Boolean, animate: Boolean) {
        text?.gravity = if (fullscreen) Gravity.CENTER else Gravity.START
        if (animate) container.requestLayout()
    }

    /** Shows [value], or hides the line when it is null; [animate] fades the line in. */
    fun setText(value: String?, animate: Boolean) {
        val view = text ?: return
        view.text = value
        container.visibility = if (value == null) View.GONE else View.VISIBLE
        if (animate && value != null) {
            container.alpha = 0f
            container.animate().alpha(1f).start()
        }
    }

    /** Stops the line's animation. */
    fun onDestroy() {
        container.animate().cancel()
        text = null
    }
}
