package dialogs

import app.dialog.DialogCallback

/** Checks the password typed in a [PasswordDialogFragment] and hears when it is accepted. */
interface PasswordCallback : DialogCallback {
    /** True when [password] is the expected one. */
    fun checkPassword(password: CharSequence?): Boolean

    /** The typed password was right; [extra] is the key the dialog was created with. */
    fun onPasswordAccepted(extra: Any?)
}
