package app.callbacks2

import android.view.View
import android.widget.AdapterView
import app.preferences.AppPreferences

/** Stores the filter order picked, then starts a sync on the owning presenter. */
class FilterOrderSetter(private val owner: SettingsPresenter) : AdapterView.OnItemSelectedListener {

    override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        AppPreferences.putInt(parent.context, "FILTER_ORDER", position)
        SettingsPresenter.startSync(owner)
    }

    override fun onNothingSelected(parent: AdapterView<*>) {
    }
}
