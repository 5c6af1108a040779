/*
 * Closes the waiting UI that ShowWaitingDialogTask opened for the same type. It resolves the type
 * the same way, then either posts a runnable for the AR help loading image inside the guidance
 * container or finds the dialog fragment by its type-based tag and dismisses it. The presenter
 * must have an activity attached, since it is read with !!.
 */
package app.callbacks2

import android.view.View
import com.talrerel.osmose.android.sofadreams.R
import dialogs.BaseDialog
import app.preferences.AppPreferences
import scene.build.ProcessingState.WaitingDialogType

/**
 * Dismisses the dialog matching [dialogType], or hides the AR help
 * view for `LOADING_WITH_AR_HELP` when ARCore is not available.
 */
class DismissWaitingDialogTask(
    private val presenter: MainPresenter,
    private val dialogType: WaitingDialogType
) : () -> Unit {
    override fun invoke() {
        val config = presenter.waitingDialogConfig()
        val activity = presenter.activity!!

        var _type = dialogType

        // LOADING_WITH_AR_HELP becomes LOADING when the stored IS_AR_CORE_AVAILABLE flag is true,
        // exactly as in the show task, so the same tag is searched.
        _type = if (_type == WaitingDialogType.LOADING_WITH_AR_HELP && AppPreferences.getBoolean(activity, "IS_AR_CORE_AVAILABLE")) {
            WaitingDialogType.LOADING
        } else {
            _type
        }
        /*
         * Dialog is being handled by the AR help view
         */
        if (_type == WaitingDialogType.LOADING_WITH_AR_HELP) {
            val container = config.guidance.container
            // When the container or the loading image view is missing, nothing happens.
            container?.findViewById<View>(R.id.fragment_visualization_help_ar_loadingimage)?.let { view ->
                view.post(
                    androidx.constraintlayout.motion.widget.a_2(
                        container,
                        view
                    )
                )
            }
        } else {
            (activity.supportFragmentManager.findFragmentByTag(
                "WaitingDialogTag${_type.name}"
            ) as BaseDialog?)?.also { dialog ->
                if (dialog.isResumed)
                    // A resumed dialog is dismissed normally; otherwise dismissAllowingStateLoss
                    // is used, because a plain dismiss commits a fragment transaction that can
                    // fail once state has been saved.
                    dialog.dismiss()
                else
                    dialog.dismissAllowingStateLoss()
            }
        }
    }
}
