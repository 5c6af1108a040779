package utils

import androidx.annotation.StringRes
import app.callbacks2.BaseNavigationFragment

/** The string [id], read through the controller's bound activity. */
fun BaseNavigationFragment.localizedString(@StringRes id: Int): String = ResourceStrings.getControllerString(this, id)
