package app.callbacks2

import android.content.Context
import com.talrerel.osmose.core.model.application.Model
import com.talrerel.osmose.core.model.objects.server.Catalog

/**
 * The price coefficient applied to [catalog], as the model computes prices with it.
 */
class CatalogCoefficientGetter(private val catalog: Catalog) : (Context) -> Double {
    override fun invoke(context: Context): Double {
        return Model.instance().correctedPriceCoefficient(catalog).toDouble()
    }
}
