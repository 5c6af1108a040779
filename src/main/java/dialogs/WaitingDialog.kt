package dialogs

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.talrerel.osmose.android.sofadreams.R

/**
 * A spinning wait with a title and a message; a cancelable one has a cancel button that closes
 * it. Without a backdrop the screen behind is not dimmed. Built by [WaitingDialogFactory].
 */
class WaitingDialog : BaseDialog() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        val view = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_waiting, null)
        view.requireViewById<TextView>(R.id.dialog_waiting_message).text = args.getString(MESSAGE_KEY)
        val builder = AlertDialog.Builder(requireContext())
            .setTitle(args.getString(TITLE_KEY))
            .setView(view)
        if (args.getBoolean(CANCELABLE_KEY)) {
            builder.setNegativeButton(android.R.string.cancel, null)
        }
        val dialog = builder.create()
        if (!args.getBoolean(BACKDROP_KEY)) {
            dialog.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
        return dialog
    }

    companion object {
        internal const val TITLE_KEY = "TitleKey"
        internal const val MESSAGE_KEY = "MessageKey"
        internal const val CANCELABLE_KEY = "CancelableKey"
        internal const val BACKDROP_KEY = "BackdropKey"
    }
}
