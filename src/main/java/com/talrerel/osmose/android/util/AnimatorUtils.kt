package com.talrerel.osmose.android.util

import android.animation.ObjectAnimator
import android.util.Property as ViewProperty
import android.view.View

/**
 * Builds property animators on views.
 */
object AnimatorUtils {

    /** An animator taking [property] of [target] from [from] to [to]; the caller sets its timing and starts it. */
    fun floatAnimator(target: View, property: Property, from: Float, to: Float): ObjectAnimator =
        ObjectAnimator.ofFloat(target, property.viewProperty, from, to)

    /** The view properties these animators drive. */
    enum class Property(val viewProperty: ViewProperty<View, Float>) {
        ALPHA(View.ALPHA),
    }
}
