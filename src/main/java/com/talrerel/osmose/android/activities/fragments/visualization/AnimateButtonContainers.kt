/*
 * Returns the four button containers around the fragment to their resting position, which is zero
 * translation, and then refreshes the top bar. The constructor flag decides whether the move
 * happens at once or through a short decelerating animation. invoke reads the left, right, top and
 * bottom layouts from the fragment's button containers and treats each one the same way: the side
 * containers reset translationX and the top and bottom containers reset translationY. Any running
 * animation on a container is stopped first, so an older animation cannot overwrite the new
 * position.
 */
package com.talrerel.osmose.android.activities.fragments.visualization

import android.view.animation.DecelerateInterpolator
import com.talrerel.osmose.android.util.AnimationMode
import com.talrerel.osmose.android.util.views.layouts.TalrerelButtonLayout
import kotlin.jvm.internal.Lambda

/**
 * instant set to true snaps the containers into place; false animates them back over 200 ms.
 */
class AnimateButtonContainers(private val instant: Boolean) : Lambda<Any?>(1), Function1<VisualizationFragment, Any?> {

    override fun invoke(fragment: VisualizationFragment): Any? {
        val animType = if (instant) AnimationMode.INSTANT else AnimationMode.ANIMATE
        with(fragment.buttonContainers) {
            val leftContainer = getLayout(TalrerelButtonLayout.Side.LEFT)
            val rightContainer = getLayout(TalrerelButtonLayout.Side.RIGHT)
            val topContainer = getLayout(TalrerelButtonLayout.Side.TOP)
            val bottomContainer = getLayout(TalrerelButtonLayout.Side.BOTTOM)
            // One interpolator is shared by all four property animations; a factor of 1.4 makes
            // the slowdown stronger than the default factor of 1.
            val interpolator = DecelerateInterpolator(1.4F)
            when (animType) {
                AnimationMode.INSTANT -> {
                    leftContainer.run {
                        clearAnimation()
                        // clearAnimation stops classic View animations and cancel stops a running
                        // ViewPropertyAnimator, such as the slide started by SlideButtonsOut.
                        // Without both calls, a pending animation could keep moving the container
                        // after its translation is set.
                        animate().cancel()
                        // Setting translation directly puts the container back at its laid-out
                        // position with no visual transition.
                        translationX = 0F
                    }
                    rightContainer.run {
                        clearAnimation()
                        animate().cancel()
                        translationX = 0F
                    }
                    topContainer.run {
                        clearAnimation()
                        animate().cancel()
                        translationY = 0F
                    }
                    bottomContainer.run {
                        clearAnimation()
                        animate().cancel()
                        translationY = 0F
                    }
                }
                AnimationMode.ANIMATE -> {
                    leftContainer.run {
                        clearAnimation()
                        animate().cancel()
                        // The animation targets an absolute translation of 0 over 200 ms, so it
                        // ends in the same place whatever the starting offset was; for example, a
                        // container at -300 px after a slide out returns to 0.
                        animate().setInterpolator(interpolator).translationX(0F).setDuration(200).start()
                    }
                    rightContainer.run {
                        clearAnimation()
                        animate().cancel()
                        animate().setInterpolator(interpolator).translationX(0F).setDuration(200).start()
                    }
                    topContainer.run {
                        clearAnimation()
                        animate().cancel()
                        animate().setInterpolator(interpolator).translationY(0F).setDuration(200).start()
                    }
                    bottomContainer.run {
                        clearAnimation()
                        animate().cancel()
                        animate().setInterpolator(interpolator).translationY(0F).setDuration(200).start()
                    }
                }
            }
        }
        // The top bar is refreshed right after the animations start, not when they finish.
        fragment.topBar.refresh()
        return Unit
    }
}
