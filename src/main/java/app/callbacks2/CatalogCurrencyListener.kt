package app.callbacks2

import android.widget.CompoundButton
import app.preferences.AppPreferences
import com.talrerel.osmose.core.model.application.Model
import com.talrerel.osmose.core.model.objects.server.Catalog
import helpers.CatalogCache

/**
 * On, the prices of [catalog] are shown in the preferred currency; off, in its own again. Then
 * the presenter's items are rebound.
 */
class CatalogCurrencyListener(private val owner: SettingsPresenter, private val catalog: Catalog) :
    (CompoundButton, Boolean) -> Unit {
    override fun invoke(button: CompoundButton, enabled: Boolean) {
        CatalogCache.updateCurrency(button.context, catalog, if (enabled) AppPreferences.getCurrency() else null)
        Model.instance().clearCache()
        owner.notifyItemsChanged()
    }
}
