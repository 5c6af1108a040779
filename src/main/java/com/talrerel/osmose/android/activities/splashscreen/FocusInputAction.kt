/*
 * Moves focus to the container view, so neither credential field keeps focus.
 * HideKeyboardAndFocusAction runs it after closing the keyboard.
 */
package com.talrerel.osmose.android.activities.splashscreen

import com.talrerel.osmose.android.activities.splashscreen.SplashScreenActivity.SplashScreenViews

object FocusInputAction : Function1<SplashScreenViews, Unit> {
    override fun invoke(views: SplashScreenViews) {
        views.containerView.requestFocus()
    }
}
