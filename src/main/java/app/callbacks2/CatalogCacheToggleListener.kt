package app.callbacks2

import android.widget.CompoundButton
import com.talrerel.osmose.core.model.application.Model
import com.talrerel.osmose.core.model.objects.server.Catalog

/** Shows or hides the prices of [catalog], then rebinds the presenter's items. */
class CatalogCacheToggleListener(private val owner: SettingsPresenter, private val catalog: Catalog) :
    (CompoundButton, Boolean) -> Unit {
    override fun invoke(button: CompoundButton, enabled: Boolean) {
        Model.instance().setPriceDisplay(catalog, enabled)
        Model.instance().clearCache()
        owner.notifyItemsChanged()
    }
}
