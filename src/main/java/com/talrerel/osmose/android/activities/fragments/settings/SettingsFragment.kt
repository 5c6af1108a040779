package com.talrerel.osmose.android.activities.fragments.settings

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.callbacks3.ImageLoadedListener
import app.home.contract.NavigationController.NavigationItem
import app.home.contract.ViewModeScreen
import app.project.list.SettingsAdapterItem
import com.talrerel.osmose.android.activities.fragments.BaseFragment
import com.talrerel.osmose.android.sofadreams.R
import dialogs.CartDialog
import holders.ViewHolderBase
import settings.LicenseItem
import settings.SettingsItem

/**
 * The settings screen: the settings items of its controller ([ViewModeScreen],
 * app.callbacks2.SettingsPresenter), a row each ([SettingsAdapterItem]), each showing its stored value.
 */
class SettingsFragment : BaseFragment(), ViewModeScreen.ViewModeListener, ImageLoadedListener {

    private var controller: ViewModeScreen? = null
    private var adapter: SettingsAdapterItem? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        controller = controllerProvider!!.getController(navigationItem!!) as ViewModeScreen
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflateLayout(inflater, container, savedInstanceState, R.layout.fragment_settings)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter = SettingsAdapterItem(this, this)
        withView<ViewHolder> {
            list.layoutManager = LinearLayoutManager(view.context)
            list.adapter = adapter
        }
        controller?.let {
            it.setListener(this)
            // Shown: the controller is ready, then builds its items (locked behind a password in store mode).
            it.dismiss()
            it.reset()
        }
        showItems()
    }

    override fun onDetach() {
        controller?.setListener(null)
        controller = null
        super.onDetach()
    }

    /** Shows the controller's current items. */
    fun showItems() {
        val adapter = adapter ?: return
        adapter.submitList(controller?.getItems().orEmpty().map { adapter.SettingsListItem(it) })
    }

    /** The items' values changed: every row shows its value again. */
    override fun onModeChanged() {
        adapter?.notifyAllItemsChanged()
    }

    /** A picked item: a licence shows its text; any other row shows its item again. */
    override fun onItemSelected(item: SettingsItem) {
        if (item !is LicenseItem) return onLuminosityChanged(item)
        val text = resources.openRawResource(item.licenseRes).bufferedReader().use { it.readText() }
        CartDialog.newInstance(false, item.text, text, getString(android.R.string.ok)).show(parentFragmentManager, null)
    }

    /** One item's value changed: its row shows it again. */
    override fun onLuminosityChanged(item: SettingsItem) {
        val adapter = adapter ?: return
        val position = adapter.items.indexOfFirst { (it as SettingsAdapterItem.SettingsListItem).target === item }
        if (position >= 0) adapter.notifyItemChanged(position)
    }

    /** A tap on a row picks its item (the adapter hands it over as its item click). */
    override fun onImageLoaded(item: SettingsItem?) {
        item?.let { onItemSelected(it) }
    }

    override fun createViewHolder(root: View): ViewHolderBase = ViewHolder(root)

    class ViewHolder(root: View) : ViewHolderBase(root) {
        val list: RecyclerView = findView(R.id.fragment_settings_list)
    }

    companion object {
        /** The settings screen of [item]. */
        fun newInstance(item: NavigationItem): SettingsFragment = SettingsFragment().apply {
            arguments = Bundle().also { putArguments(it, OpeningMode.NORMAL, item) }
        }
    }
}
