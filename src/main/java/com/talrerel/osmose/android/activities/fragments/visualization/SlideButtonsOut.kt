/*
 * Moves each of the four button containers away from the screen center by its own full size, over
 * 200 ms with a decelerating interpolator, and then refreshes the top bar. The left and top
 * containers move in the negative direction, and the right and bottom containers in the positive
 * direction. AnimateButtonContainers reverses this by animating back to an absolute translation of
 * zero.
 */
package com.talrerel.osmose.android.activities.fragments.visualization

import android.view.animation.DecelerateInterpolator
import com.talrerel.osmose.android.util.views.layouts.TalrerelButtonLayout
import kotlin.jvm.internal.Lambda
import ui.KeyboardUtils

/** Animates the button containers off screen. */
object SlideButtonsOut
    : Lambda<Any?>(1), Function1<VisualizationFragment, Any?> {

    override fun invoke(fragment: VisualizationFragment): Any? {
        with(fragment.buttonContainers) {
            val leftContainer = getLayout(TalrerelButtonLayout.Side.LEFT)
            val rightContainer = getLayout(TalrerelButtonLayout.Side.RIGHT)
            val topContainer = getLayout(TalrerelButtonLayout.Side.TOP)
            val bottomContainer = getLayout(TalrerelButtonLayout.Side.BOTTOM)
            val interpolator = DecelerateInterpolator(1.4F)
            // translationXBy is relative, so the move adds to any offset already applied; for
            // example, a left container 300 px wide at translation 0 ends at -300. Running
            // animations are not cancelled first.
            leftContainer.animate().setInterpolator(interpolator)
                .translationXBy(-KeyboardUtils.getFullWidth(leftContainer)).setDuration(200).start()
            rightContainer.animate().setInterpolator(interpolator)
                .translationXBy(KeyboardUtils.getFullWidth(rightContainer)).setDuration(200).start()
            topContainer.animate().setInterpolator(interpolator)
                .translationYBy(-KeyboardUtils.getFullHeight(topContainer)).setDuration(200).start()
            bottomContainer.animate().setInterpolator(interpolator)
                .translationYBy(KeyboardUtils.getFullHeight(bottomContainer)).setDuration(200).start()
        }
        // The top bar is refreshed as soon as the animations start, not when they finish.
        fragment.topBar.refresh()
        return Unit
    }
}
