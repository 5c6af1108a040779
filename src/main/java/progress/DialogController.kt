package progress

import androidx.fragment.app.FragmentActivity
import com.talrerel.osmose.android.sofadreams.R
import dialogs.BaseDialog
import dialogs.WaitingDialogFactory
import scene.build.ProcessingState.WaitingDialogType

/**
 * Shows and dismisses the configurator's waiting dialogs on the activity [host] gives, under the
 * same tags as the main screen's waiting dialogs ("WaitingDialogTag" + type name).
 */
class DialogController(private val host: () -> FragmentActivity?) {
    /** Shows the saving wait, once; nothing happens without an activity. */
    fun show() {
        val activity = host() ?: return
        val manager = activity.supportFragmentManager
        if (manager.findFragmentByTag(tag(WaitingDialogType.SAVING)) != null) return
        WaitingDialogFactory.create(activity.getString(R.string.saving), activity.getString(R.string.please_wait))
            .apply { isCancelable = false }
            .show(manager, tag(WaitingDialogType.SAVING))
    }

    /** Dismisses the waiting dialog of [type] if it is shown. */
    fun dismiss(type: WaitingDialogType) {
        val manager = host()?.supportFragmentManager ?: return
        (manager.findFragmentByTag(tag(type)) as BaseDialog?)?.dismissSafely()
    }

    private fun tag(type: WaitingDialogType) = "WaitingDialogTag${type.name}"
}
