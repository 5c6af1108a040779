package app.ui

import androidx.annotation.StringRes
import app.callbacks2.BaseNavigationFragment
import utils.localizedString as controllerString

/** The string [id] as the controller's screen shows it (utils.localizedString, called with its controller). */
fun localizedString(controller: BaseNavigationFragment, @StringRes id: Int): String = controller.controllerString(id)
