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
     /**
      * The double is converted exactly, so a price like 0.1 keeps its full binary expansion in the
      * BigDecimal.
      */
     override fun invoke(context: Context, price: Double) =
         CatalogCache.updatePrice(
             context,
             catalog,
             BigDecimal(price)
         )
 }
