/*
 * Runs as a no-argument function that prepares and refreshes a chooser holder, animates its view's
 * height open at wrap-content size, and then hands over to FadeInAnimation to fade the view in.
 */
package app.home.contract

import android.view.ViewGroup
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import utils.ViewAnimator
import com.talrerel.osmose.android.util.AnimationKind
import com.talrerel.osmose.core.model.objects.runtime.search.generic.Field

class ExpandAnimation(val holder: ChooserStatus.Holder<Field<*>, Enum<*>>) : () -> Unit {
    override fun invoke() {
        ChooserStatus.Holder.prepareExpand(holder)
        holder.refresh()
        holder.view().layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        val animator = ViewAnimator.animate(holder.view(), AnimationKind.EXPAND_HEIGHT)
        // Eases the expansion: quick start, slow finish.
        animator.interpolator(FastOutSlowInInterpolator())
        // Fades the content in once the expansion has ended.
        animator.onEnd = FadeInAnimation(holder)
        animator.start()
    }
}
