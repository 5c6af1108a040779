package app.visualization.handlers

import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox

/**
 * The waiting dialogs' state on the configurator screen: while a model loads without ARCore, the AR
 * help is shown in [views] in place of a dialog, and only while the config [isActive].
 */
class WaitingDialogConfig {
    /** Whether the AR help may still be shown; false once the screen that holds it has gone. */
    var isActive: Boolean = true

    /** Same as [isActive]: the waiting dialog tasks read it under this name. */
    var enabled: Boolean
        get() = isActive
        set(value) {
            isActive = value
        }

    /** The AR help's views on the screen. */
    val views = HelpViews()

    /** Same as [views]: the waiting dialog tasks read the AR help under this name. */
    val guidance: HelpViews
        get() = views

    /** The AR help's place ([container]) and its "do not show again" box and close button. */
    class HelpViews {
        var container: ViewGroup? = null
        var closeCheckBox: CheckBox? = null
        var closeButton: View? = null

        /** Makes the help's place seen. */
        fun show() {
            container?.visibility = View.VISIBLE
        }
    }
}
