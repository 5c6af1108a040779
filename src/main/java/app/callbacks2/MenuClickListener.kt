package app.callbacks2

import android.view.View
import com.talrerel.osmose.android.sofadreams.R
import com.talrerel.osmose.android.util.AppOpeningManager
import dialogs.CartDialog
import dialogs.ChoiceDialog
import utils.ResourceStrings

/**
 * The settings' buttons; [kind] picks the action: 0 log out, 1 update the catalogue, 2 change
 * catalogue, 3 download all, 4 default filter values, 5 default rendering, 6 terms of use.
 * The first three dialogs answer through the presenter's listeners, found again by their tag.
 */
class MenuClickListener(private val owner: SettingsPresenter, private val kind: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        if (!owner.isReady()) return
        when (kind) {
            0 -> ask(SettingsPresenter.DialogTag.LOGOUT, R.string.log_out, owner.logoutListener)
            1 -> ask(SettingsPresenter.DialogTag.UPDATE, R.string.update_catalog, owner.updateListener)
            // The catalogue access is chosen at the app's opening.
            2 -> AppOpeningManager.relaunch(owner.baseActivity)
            3 -> ask(SettingsPresenter.DialogTag.DOWNLOAD_ALL, R.string.download_all, owner.downloadListener)
            4 -> {
                owner.restoreDefaultFilters()
                owner.notifyItemsChanged()
            }
            5 -> {
                owner.restoreDefaultRendering()
                owner.notifyItemsChanged()
            }
            else -> CartDialog.newInstance(
                false,
                ResourceStrings.getString(owner, R.string.display_cgu),
                ResourceStrings.getString(owner, R.string.terms_of_use_company_name),
                owner.baseActivity.getString(android.R.string.ok),
            ).show(owner.baseActivity.supportFragmentManager, null)
        }
    }

    private fun ask(tag: SettingsPresenter.DialogTag, title: Int, listener: (android.content.DialogInterface, Int) -> Unit) {
        val text = ResourceStrings.getString(owner, title)
        val dialog = ChoiceDialog.newInstance(true, text, null, text)
        dialog.listener = listener
        dialog.show(owner.baseActivity.supportFragmentManager, tag.tag(owner))
    }
}
