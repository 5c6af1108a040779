package utils

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.TimeInterpolator
import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import com.talrerel.osmose.android.sofadreams.R
import com.talrerel.osmose.android.util.AnimationKind
import com.talrerel.osmose.android.util.AnimationMode

/**
 * Plays one [AnimationKind] on a view, animated or applied at once ([AnimationMode]).
 * Fades and slides run on the view's ViewPropertyAnimator, height changes on a ValueAnimator;
 * starting one first stops whatever animation the view was running.
 */
class ViewAnimator private constructor(private val view: View, private val kind: AnimationKind) {
    /** Length of the animation in milliseconds. */
    var duration: Long = DEFAULT_DURATION

    /** Timing curve of the animation; null plays the default accelerate-decelerate curve. */
    var interpolator: TimeInterpolator? = null

    /** Run once the animation is over, also when a newer animation cancelled it. */
    var onEnd: (() -> Unit)? = null

    /** Run only when the animation reached its end. */
    var endAction: (() -> Unit)? = null

    /** Makes the view GONE once the animation reached its end. */
    var hideOnEnd: Boolean = false

    private var mode: AnimationMode = AnimationMode.ANIMATE

    fun setMode(mode: AnimationMode) {
        this.mode = mode
    }

    /** Same as [setMode]. */
    fun applyMode(mode: AnimationMode) = setMode(mode)

    /** Same as setting [interpolator]. */
    fun interpolator(interpolator: TimeInterpolator) {
        this.interpolator = interpolator
    }

    fun start() {
        ViewUtils.resetAnimation(view)
        (view.getTag(HEIGHT_ANIMATOR_TAG) as? ValueAnimator)?.cancel()
        if (mode == AnimationMode.INSTANT) {
            jumpToEnd()
            finish(cancelled = false)
            return
        }
        when (kind) {
            AnimationKind.ALPHA_IN -> {
                if (view.visibility != View.VISIBLE) {
                    view.alpha = 0f
                    view.visibility = View.VISIBLE
                }
                propertyAnimator().alpha(1f).start()
            }
            AnimationKind.ALPHA_OUT -> propertyAnimator().alpha(0f).start()
            AnimationKind.TO_THE_BOTTOM -> propertyAnimator().translationY(view.height.toFloat()).start()
            AnimationKind.EXPAND_HEIGHT -> {
                val from = if (view.visibility == View.GONE) 0 else view.height
                view.visibility = View.VISIBLE
                heightAnimator(from, measuredWrapHeight()).start()
            }
            AnimationKind.COLLAPSE_HEIGHT -> heightAnimator(view.height, 0).start()
        }
    }

    /** Puts the view in the state the animation ends in. */
    private fun jumpToEnd() {
        when (kind) {
            AnimationKind.ALPHA_IN -> {
                view.alpha = 1f
                view.visibility = View.VISIBLE
            }
            AnimationKind.ALPHA_OUT -> view.alpha = 0f
            AnimationKind.TO_THE_BOTTOM -> view.translationY = view.height.toFloat()
            AnimationKind.EXPAND_HEIGHT -> {
                view.visibility = View.VISIBLE
                setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
            }
            AnimationKind.COLLAPSE_HEIGHT -> Unit
        }
    }

    /** Hides what the animation took out of sight and runs the end callbacks. */
    private fun finish(cancelled: Boolean) {
        if (!cancelled) {
            when (kind) {
                AnimationKind.ALPHA_OUT -> view.visibility = View.GONE
                AnimationKind.COLLAPSE_HEIGHT -> {
                    view.visibility = View.GONE
                    setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                }
                AnimationKind.EXPAND_HEIGHT -> setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                else -> Unit
            }
            if (hideOnEnd) {
                view.visibility = View.GONE
            }
        }
        onEnd?.invoke()
        if (!cancelled) {
            endAction?.invoke()
        }
    }

    private fun propertyAnimator() = view.animate()
        .setDuration(duration)
        .setInterpolator(interpolator ?: AccelerateDecelerateInterpolator())
        .setListener(EndListener(onHeight = false))

    private fun heightAnimator(from: Int, to: Int) = ValueAnimator.ofInt(from, to).also { animator ->
        animator.duration = duration
        interpolator?.let { animator.interpolator = it }
        animator.addUpdateListener { setHeight(it.animatedValue as Int) }
        animator.addListener(EndListener(onHeight = true))
        view.setTag(HEIGHT_ANIMATOR_TAG, animator)
    }

    /** Height the view takes with WRAP_CONTENT at its parent's width. */
    private fun measuredWrapHeight(): Int {
        val width = (view.parent as? View)?.width ?: view.width
        view.measure(
            View.MeasureSpec.makeMeasureSpec(width, if (width > 0) View.MeasureSpec.AT_MOST else View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
        )
        return view.measuredHeight
    }

    private fun setHeight(height: Int) {
        val params = view.layoutParams ?: return
        params.height = height
        view.layoutParams = params
    }

    /** Tells an end from a cancel, then finishes once. */
    private inner class EndListener(private val onHeight: Boolean) : AnimatorListenerAdapter() {
        private var cancelled = false

        override fun onAnimationCancel(animation: Animator) {
            cancelled = true
        }

        override fun onAnimationEnd(animation: Animator) {
            if (onHeight) {
                if (view.getTag(HEIGHT_ANIMATOR_TAG) === animation) view.setTag(HEIGHT_ANIMATOR_TAG, null)
            } else {
                view.animate().setListener(null)
            }
            finish(cancelled)
        }
    }

    companion object {
        /** Default length of the animations, in milliseconds. */
        const val DEFAULT_DURATION = 300L

        /** View tag key holding a running height animator, so a new animation can stop it. */
        private val HEIGHT_ANIMATOR_TAG = R.id.view_animator_height

        /** This companion, for Java callers. */
        @JvmField
        val companion: Companion = this

        /** An animator playing [kind] on [view]; set it up, then [start] it. */
        fun of(view: View, kind: AnimationKind) = ViewAnimator(view, kind)

        /** Same as [of]. */
        fun animate(view: View, kind: AnimationKind) = of(view, kind)

        /** Same as [of]. */
        fun with(view: View, kind: AnimationKind) = of(view, kind)
    }
}
