package dialogs

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.talrerel.osmose.android.sofadreams.R
import listener.SenderDialogListener
import java.io.Serializable

/**
 * Asks for a password: the validate button closes the dialog only when the [callback], a
 * [PasswordCallback], accepts the typed password, and then tells it so with [managerKey]. In a send
 * process, the [senderListener] checks it instead and moves the process on.
 */
class PasswordDialogFragment : CartDialog() {
    private var passwordField: EditText? = null

    /** The send process the dialog is a step of, when it is one. */
    var senderListener: SenderDialogListener? = null

    /** The key the dialog was created with, handed back when the password is accepted. */
    val managerKey: Serializable?
        get() = arguments?.getSerializable(KEY_KEY)

    override fun onBuild(builder: AlertDialog.Builder) {
        val view = LayoutInflater.from(builder.context).inflate(R.layout.dialog_password, null)
        passwordField = view.findViewById(R.id.dialog_password_field)
        builder.setView(view)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as AlertDialog
        // The validate button checks the password before letting the dialog close.
        dialog.setOnShowListener {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener { validate(dialog) }
        }
        return dialog
    }

    private fun validate(dialog: DialogInterface) {
        val field = passwordField ?: return
        senderListener?.let { sender ->
            if (sender.matchesPassword(field.text)) {
                // Closed without listeners: the dismissal must not cancel the process it moved on.
                close()
                sender.advanceStep(managerKey!!)
            } else {
                field.error = getString(R.string.wrong_password)
            }
            return
        }
        val checker = callback as PasswordCallback?
        if (checker != null && checker.checkPassword(field.text)) {
            checker.onPasswordAccepted(managerKey)
            onButtonClicked(dialog, DialogInterface.BUTTON_POSITIVE)
            dismissSafely()
        } else {
            field.error = getString(R.string.wrong_password)
        }
    }

    override fun clearListeners() {
        super.clearListeners()
        senderListener = null
    }

    companion object {
        private const val KEY_KEY = "ManagerKey"

        /** [title] above, [subtitle] as the message, [button] validates; [processManagerKey] comes back on acceptance. */
        fun newInstance(title: String?, subtitle: String?, button: String?, processManagerKey: Serializable?): PasswordDialogFragment =
            PasswordDialogFragment().apply {
                arguments = buildArguments(true, title, subtitle, button, null).apply {
                    putSerializable(KEY_KEY, processManagerKey)
                }
            }
    }
}
