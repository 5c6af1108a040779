package com.talrerel.osmose.android.util.views

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

/**
 * The app's progress indicator, a platform progress bar.
 */
class TalrerelProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.progressBarStyle,
) : ProgressBar(context, attrs, defStyleAttr) {
    private var animationEnabled = true

    /** Whether [setProgress] animates the bar to its new value or jumps there. */
    fun setAnimationEnabled(enabled: Boolean) {
        animationEnabled = enabled
    }

    override fun setProgress(progress: Int) = setProgress(progress, animationEnabled)
}
