/*
 * Passes the position picked in the screenshot overlay spinner, with the presenter's activity, to
 * the alternate configuration provider's select.
 */
package app.callbacks2

import android.view.View
import android.widget.AdapterView
import config.AltConfigHolder

/** Stores the screenshot overlay picked, as SpinnerSelectionListener does the dimensions. */
class ScreenshotOverlayListener(private val owner: SettingsPresenter) : AdapterView.OnItemSelectedListener {

    override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        // Requires the presenter to have an activity.
        AltConfigHolder.provider.select(owner.activity!!, position)
    }

    /**
     * Nothing selected leaves the stored overlay as it is.
     */
    override fun onNothingSelected(parent: AdapterView<*>) {
    }
}
