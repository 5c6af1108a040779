/*
 * Moves input focus to the password field of the splash screen views it is given.
 * FocusOnClickAction passes it to views.withView.
 */
package com.talrerel.osmose.android.activities.splashscreen

import com.talrerel.osmose.android.activities.splashscreen.SplashScreenActivity.SplashScreenViews

object FocusEditTextAction : Function1<SplashScreenViews, Unit> {
    override fun invoke(views: SplashScreenViews) {
        views.passwordField.requestFocus()
    }
}
