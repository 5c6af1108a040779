package listener

import com.talrerel.osmose.core.model.objects.runtime.SenderFormResult

/** What the sender dialogs tell the process they belong to; [key] names that process. */
interface SenderDialogListener {
    /** True when [text] is the app's password (password popup). */
    fun matchesPassword(text: CharSequence?): Boolean

    /** The quote form was filled in with [result]. */
    fun submitForm(key: Any, result: SenderFormResult)

    /** The dialog's step is done. */
    fun advanceStep(key: Any)
}
