package app.callbacks2

import android.content.Context
import com.talrerel.osmose.core.model.application.Model
import com.talrerel.osmose.core.model.objects.server.Catalog

/**
 * Whether prices are shown in [catalog], as the model reports it; the context is not used.
 */
class CatalogContextAction(private val catalog: Catalog) : (Context) -> Boolean {
    override fun invoke(context: Context): Boolean {
        return Model.instance().correctedPriceDisplay(catalog)
    }
}
