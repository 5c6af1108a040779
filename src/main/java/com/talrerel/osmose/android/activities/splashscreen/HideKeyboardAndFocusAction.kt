/*
 * Click handler that hides the soft keyboard using the clicked view, then runs FocusInputAction
 * through the activity's views so that focus moves to the container.
 */
package com.talrerel.osmose.android.activities.splashscreen

import android.view.View
import ui.KeyboardUtils

class HideKeyboardAndFocusAction(private val activity: SplashScreenActivity) : Function1<View, Unit> {
    override fun invoke(view: View) {
        KeyboardUtils.hideKeyboard(view)
        activity.views.withView(FocusInputAction)
    }
}
