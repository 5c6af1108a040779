package app.callbacks2

import android.content.Context
import com.talrerel.osmose.core.model.application.Model
import com.talrerel.osmose.core.model.objects.server.Catalog

/**
 * On when prices of [catalog] are shown in another currency than its own, that is when the
 * model's corrected currency differs from the catalog's stored one.
 */
class CatalogCurrencyAction(private val catalog: Catalog) : (Context) -> Boolean {
    override fun invoke(context: Context): Boolean {
        return Model.instance().correctedCurrency(catalog) != catalog.safeCurrency()
    }
}
