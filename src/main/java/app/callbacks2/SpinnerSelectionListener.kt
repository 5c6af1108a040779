/*
 * Forwards each spinner selection to the shared ConfigHolder provider as a position index. The
 * owner's activity must be attached whenever an item is selected.
 */
package app.callbacks2

import android.view.View
import android.widget.AdapterView
import config.ConfigHolder

class SpinnerSelectionListener(
    private val owner: SettingsPresenter
): AdapterView.OnItemSelectedListener {

    override fun onItemSelected(parent: AdapterView<*>,
                                view: View,
                                position: Int,
                                id: Long) {
        ConfigHolder.provider.select(
            activity = owner.activity!!,
            index = position
        )
    }

    /**
     * Clearing the selection changes nothing.
     */
    override fun onNothingSelected(parent: AdapterView<*>) {
    }
}
