/*
 * Function object for View clicks that passes its fixed Configuration to onConfigurationToggled
 * with enabled always false. The clicked view is ignored.
 */
package app.furniture.listeners

import android.view.View

import com.talrerel.osmose.core.model.objects.runtime.Configuration

import app.callbacks3.FurnitureActionListener as CatalogController

class ConfigurationToggleClickListener(private val presenter: CatalogController, private val configuration: Configuration) : (View) -> Unit {
    override fun invoke(view: View) {
        presenter.onConfigurationToggled(configuration, false)
    }
}
