package helpers

import android.content.Context
import android.content.res.Resources
import app.preferences.AppPreferences
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.talrerel.osmose.android.sofadreams.R
import com.talrerel.osmose.core.model.objects.server.Catalog
import java.math.BigDecimal

/**
 * What the app keeps of each catalogue on the device: its photos in Glide's disk cache and its
 * settings (price coefficient...) in the preferences.
 */
object CatalogCache {
    /** Heaps under this size get smaller photos. */
    private const val LOW_HEAP_BYTES = 256L * 1024 * 1024

    /** Setting that holds the price coefficient of a catalogue. */
    private const val PRICE_COEFFICIENT = "price_coefficient"

    /** Setting that holds the currency the prices of a catalogue are shown in. */
    private const val CURRENCY = "currency"

    /** Setting that holds whether the prices of a catalogue are shown. */
    private const val PRICE_DISPLAY = "price_display"

    /** Every setting kept per catalogue. */
    private val SETTINGS = listOf(PRICE_COEFFICIENT, CURRENCY, PRICE_DISPLAY)

    /** Catalogue photos are kept on disk, source and resized, so they show again without network. */
    @JvmStatic
    val diskCacheStrategy: DiskCacheStrategy = DiskCacheStrategy.ALL

    /** The disk cache strategy of catalogue photos, as [diskCacheStrategy]. */
    @JvmStatic
    val cacheStrategy: DiskCacheStrategy
        get() = diskCacheStrategy

    /** Catalogue photos are loaded at half size on a small heap, at full size otherwise. */
    @JvmStatic
    val photoSizeMultiplier: Float =
        if (Runtime.getRuntime().maxMemory() < LOW_HEAP_BYTES) 0.5f else 1f

    /** The catalogue is used from its local copy: a public app always, others when set so. */
    @JvmStatic
    fun isEnabled(resources: Resources): Boolean =
        resources.getBoolean(R.bool.use_cached_json) || resources.getBoolean(R.bool.is_public_app)

    /** Keeps the price coefficient set for [catalog]. */
    @JvmStatic
    fun updatePrice(context: Context, catalog: Catalog, coefficient: BigDecimal) {
        AppPreferences.putString(context, keyOf(catalog, PRICE_COEFFICIENT), coefficient.toPlainString())
    }

    /** The price coefficient set for [catalog], or null when none was set. */
    @JvmStatic
    fun priceCoefficient(context: Context, catalog: Catalog): BigDecimal? =
        AppPreferences.getString(context, keyOf(catalog, PRICE_COEFFICIENT))?.let(::BigDecimal)

    /** The currency set for the prices of [catalog], or null when none was set. */
    @JvmStatic
    fun currency(context: Context, catalog: Catalog): String? =
        AppPreferences.getString(context, keyOf(catalog, CURRENCY))

    /** Keeps the currency the prices of [catalog] are shown in; null goes back to its own. */
    @JvmStatic
    fun updateCurrency(context: Context, catalog: Catalog, currency: String?) {
        AppPreferences.putString(context, keyOf(catalog, CURRENCY), currency)
    }

    /** Whether the prices of [catalog] are shown, or null when it was never set. */
    @JvmStatic
    fun priceDisplay(context: Context, catalog: Catalog): Boolean? =
        AppPreferences.getString(context, keyOf(catalog, PRICE_DISPLAY))?.toBoolean()

    /** Keeps whether the prices of [catalog] are shown. */
    @JvmStatic
    fun updatePriceDisplay(context: Context, catalog: Catalog, shouldDisplay: Boolean) {
        AppPreferences.putString(context, keyOf(catalog, PRICE_DISPLAY), shouldDisplay.toString())
    }

    /** Forgets the [setting] kept for [catalog], or all of its settings when [setting] is null. */
    @JvmStatic
    fun deleteCatalog(context: Context, catalog: Catalog, setting: String?) {
        (if (setting != null) listOf(setting) else SETTINGS).forEach {
            AppPreferences.putString(context, keyOf(catalog, it), null)
        }
    }

    private fun keyOf(catalog: Catalog, setting: String) = "CATALOG_CACHE_" + catalog.id + "_" + setting
}
