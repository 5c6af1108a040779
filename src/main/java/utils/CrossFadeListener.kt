package utils

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.view.ViewGroup
import com.talrerel.osmose.android.util.AnimatorUtils

/**
 * Second half of a cross-fade in [container]: once [animator] has faded the old child out, the
 * old children go, [view] comes in transparent and fades in over the other half of [duration].
 */
class CrossFadeListener(
    private val animator: Animator,
    private val container: ViewGroup,
    private val view: View,
    private val duration: Long,
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        animator.removeListener(this)
        container.removeAllViews()
        view.alpha = 0f
        container.addView(view)
        AnimatorUtils
            .floatAnimator(view, AnimatorUtils.Property.ALPHA, 0f, 1f)
            .setDuration(duration / 2)
            .start()
    }
}
