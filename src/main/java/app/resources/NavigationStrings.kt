package app.resources

import androidx.annotation.StringRes
import app.callbacks2.BaseNavigationFragment

/** The string [id] from the controller's bound activity; only while one is bound. */
fun BaseNavigationFragment.getString(@StringRes id: Int): String = baseActivity.getString(id)
