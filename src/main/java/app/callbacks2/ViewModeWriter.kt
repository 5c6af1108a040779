package app.callbacks2

import android.view.View
import android.widget.AdapterView
import app.display.DisplayPrefs

/**
 * Stores the 3D mode picked in tools_catalog_view_mode, mapping positions as [ViewModeLabelGetter]
 * does, and tells the presenter's view the mode changed.
 */
class ViewModeWriter(private val hasAR: Boolean, private val owner: SettingsPresenter) : AdapterView.OnItemSelectedListener {

    override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        DisplayPrefs.setMode3d(parent.context, ViewModeLabelGetter.modes(hasAR)[position])
        owner.view?.onModeChanged()
    }

    override fun onNothingSelected(parent: AdapterView<*>) {
    }
}
