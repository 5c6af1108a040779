/*
 * Click handler that ignores the clicked view and runs FocusEditTextAction through the activity's
 * views, which focuses the password field.
 */
package com.talrerel.osmose.android.activities.splashscreen

import android.view.View

class FocusOnClickAction(private val activity: SplashScreenActivity) : Function1<View, Unit> {
    override fun invoke(it: View) {
        activity.views.withView(FocusEditTextAction)
    }
}
