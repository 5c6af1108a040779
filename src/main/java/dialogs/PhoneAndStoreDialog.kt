package dialogs

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.InputType
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import com.talrerel.osmose.android.sofadreams.R
import com.talrerel.osmose.core.model.enums.cart.SenderFormField
import com.talrerel.osmose.core.model.objects.runtime.SenderFormResult
import listener.SenderDialogListener
import java.io.Serializable

/**
 * The quote form of a send process: the customer's name, the project, the room surface and the
 * store; the send button hands the filled [SenderFormResult] to the [senderListener].
 */
class PhoneAndStoreDialog : CartDialog() {
    private val fields = LinkedHashMap<SenderFormField, EditText>()

    /** The send process the form belongs to. */
    var senderListener: SenderDialogListener? = null

    /** The key of the process, handed back with the form's result. */
    val managerKey: Serializable?
        get() = arguments?.getSerializable(KEY_KEY)

    fun attachSenderListener(listener: SenderDialogListener) {
        senderListener = listener
    }

    override fun onBuild(builder: AlertDialog.Builder) {
        val form = LinearLayout(builder.context).apply { orientation = LinearLayout.VERTICAL }
        fields.clear()
        for ((field, label) in LABELS) {
            val input = EditText(builder.context).apply {
                hint = getString(label)
                inputType = if (field.isNumeric) InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL else InputType.TYPE_CLASS_TEXT
            }
            fields[field] = input
            form.addView(input)
        }
        builder.setView(form)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as AlertDialog
        // The send button reads the form before letting the dialog close.
        dialog.setOnShowListener {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener { submit() }
        }
        return dialog
    }

    private fun submit() {
        // An empty required field is marked and the form stays open.
        val empty = REQUIRED.mapNotNull { fields[it] }.filter { it.text.isBlank() }
        empty.forEach { it.error = getString(R.string.sender_form_required) }
        if (empty.isNotEmpty()) return
        val result = SenderFormResult()
        for ((field, input) in fields) {
            val text = input.text.toString().takeUnless { it.isBlank() }
            if (field.isNumeric) result.save(field, text?.replace(',', '.')?.toBigDecimalOrNull()) else result.save(field, text)
        }
        val sender = senderListener
        // Closed without listeners: the dismissal must not cancel the process the form moves on.
        close()
        sender?.submitForm(managerKey!!, result)
    }

    override fun clearListeners() {
        super.clearListeners()
        senderListener = null
    }

    companion object {
        private const val KEY_KEY = "ManagerKey"

        /** The customer's last name is required: the quote is made out to them (the export's billing name). */
        private val REQUIRED = setOf(SenderFormField.LAST_NAME)

        private val LABELS = linkedMapOf(
            SenderFormField.FIRST_NAME to R.string.sender_form_first_name,
            SenderFormField.LAST_NAME to R.string.sender_form_last_name,
            SenderFormField.PROJECT_NAME to R.string.sender_form_project_name,
            SenderFormField.ROOM_SURFACE to R.string.sender_form_room_surface,
            SenderFormField.STORE to R.string.sender_form_store,
        )

        /** The form of the process [managerKey], titled [title], sent by [button]. */
        fun newInstance(managerKey: Serializable, title: String?, button: String?): PhoneAndStoreDialog =
            PhoneAndStoreDialog().apply {
                arguments = buildArguments(true, title, null, button, null).apply {
                    putSerializable(KEY_KEY, managerKey)
                }
            }
    }
}
