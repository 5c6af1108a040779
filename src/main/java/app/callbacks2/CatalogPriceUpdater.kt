package app.callbacks2

import android.content.Context
import com.talrerel.osmose.core.model.objects.server.Catalog
import java.math.BigDecimal
import helpers.CatalogCache

/**
 * Passes a new price for [catalog] on to [CatalogCache].
 */
class CatalogPriceUpdater(
     private val catalog: Catalog
 ) : (Context, Double) -> Unit {
     /** The double is converted as typed: 0.7 is kept as 0.7, not as the binary value nearest it. */
     override fun invoke(context: Context, price: Double) =
         CatalogCache.updatePrice(
             context,
             catalog,
             BigDecimal.valueOf(price)
         )
 }
