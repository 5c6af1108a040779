package app.callbacks2

import android.widget.CompoundButton
import com.talrerel.osmose.android.sofadreams.R
import dialogs.PasswordDialogFragment
import utils.ResourceStrings

/**
 * The store mode switch: turning it on asks the password first (the presenter's
 * onPasswordAccepted then turns store mode on); turning it off needs none.
 */
class PasswordStoreModeToggleListener(private val owner: SettingsPresenter) : (CompoundButton, Boolean) -> Unit {
    override fun invoke(button: CompoundButton, enabled: Boolean) {
        if (!enabled) {
            owner.setStoreModeEnabled(false)
            return
        }
        val tag = SettingsPresenter.DialogTag.PASSWORD_STORE_MODE
        val dialog = PasswordDialogFragment.newInstance(
            ResourceStrings.getString(owner, R.string.store_mode),
            ResourceStrings.getString(owner, R.string.please_enter_password),
            ResourceStrings.getString(owner, R.string.confirm),
            tag
        )
        // As the unlock dialog: only its cancel button (the presenter's listener redraws the switch) leaves it.
        dialog.isCancelable = false
        dialog.show(owner.baseActivity.supportFragmentManager, tag.tag(owner))
        dialog.listener = owner.passwordStoreListener
        dialog.callback = owner
    }
}
