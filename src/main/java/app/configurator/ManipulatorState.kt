package app.configurator

import android.content.Context
import com.talrerel.osmose.core.model.application.ModelApp
import com.talrerel.osmose.core.model.enums.application.FormatType
import com.talrerel.osmose.core.model.enums.application.Strings
import com.talrerel.osmose.core.model.enums.prices.PriceDisplayFormat
import com.talrerel.osmose.core.model.enums.project.ProjectSorting
import com.talrerel.osmose.core.model.enums.references.ReferencesMode
import com.talrerel.osmose.core.model.objects.server.Catalog
import helpers.CatalogCache
import java.math.BigDecimal
import java.util.Locale

/**
 * The app's side of the model: texts from the string resources, and each catalogue's price
 * settings as the settings screen keeps them in [CatalogCache].
 */
class ManipulatorState(val context: Context) : ModelApp {

    /** The coefficient set in the settings, else the catalogue's own. */
    override fun correctedPriceCoefficient(catalog: Catalog): BigDecimal =
        CatalogCache.priceCoefficient(context, catalog) ?: catalog.priceCoefficient()

    /** The currency set in the settings, else the catalogue's own. */
    override fun correctedCurrency(catalog: Catalog): String =
        CatalogCache.currency(context, catalog) ?: catalog.safeCurrency()

    override fun priceDisplayFormat(): PriceDisplayFormat = PriceDisplayFormat.DEFAULT

    /** Prices are shown until the settings hide them. */
    override fun correctedPriceDisplay(catalog: Catalog): Boolean =
        CatalogCache.priceDisplay(context, catalog) ?: true

    override fun setPriceDisplay(catalog: Catalog, shouldDisplay: Boolean) {
        CatalogCache.updatePriceDisplay(context, catalog, shouldDisplay)
    }

    override fun referencesMode(): ReferencesMode = ReferencesMode.DEFAULT

    override fun projectSorting(): ProjectSorting = ProjectSorting.LAST_MODIFICATION

    /** The string resource named model_ + the key in lower case; null when there is none. */
    override fun text(key: Strings): String? =
        context.resources
            .getIdentifier("model_" + key.name.lowercase(Locale.ROOT), "string", context.packageName)
            .takeIf { it != 0 }
            ?.let(context::getString)

    /** Bold as HTML tags, which the recap's views and the HTML mail both read. */
    override fun formatText(formatType: FormatType, text: String): String = when (formatType) {
        FormatType.BOLD -> "<b>$text</b>"
        FormatType.BOLD_EMAIL -> "<strong>$text</strong>"
    }
}
