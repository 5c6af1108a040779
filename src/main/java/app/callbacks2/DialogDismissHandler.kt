/*
 * Dialog button callback that ignores which button was pressed and calls
 * SettingsPresenter.refreshItems with the held presenter.
 */
package app.callbacks2

import android.content.DialogInterface

class DialogDismissHandler(parent: SettingsPresenter) : (DialogInterface, Int) -> Unit {
    val parent: SettingsPresenter

    init {
        this.parent = parent
    }

    override fun invoke(dialogInterface: DialogInterface, which: Int) {
        SettingsPresenter.refreshItems(parent)
    }
}
