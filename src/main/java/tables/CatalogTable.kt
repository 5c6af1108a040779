package tables

import app.cache.sync.CacheManager
import com.talrerel.osmose.core.model.enums.prices.TaxMode
import com.talrerel.osmose.core.model.objects.runtime.TranslationChoice
import com.talrerel.osmose.core.model.objects.server.Catalog
import database.records.MappingResult
import database.records.ParameterMap
import database.records.RecordBuilder
import database.records.TypedCursor.ColumnType.BIG_DECIMAL
import database.records.TypedCursor.ColumnType.BOOLEAN
import database.records.TypedCursor.ColumnType.LONG
import database.records.TypedCursor.ColumnType.STRING
import java.math.BigDecimal

/**
 * Cache table of the signed-in user's catalogues (endpoint "catalogs"), with the fields their JSON
 * gives, so offline mode and a restart have them.
 */
class CatalogTable(private val dataConfig: CacheManager) {
    fun tableName(): String = "catalogs"

    /** Creates the table in the cache database. */
    fun create() {
        dataConfig.database!!.execSQL("CREATE TABLE catalogs (_id INTEGER PRIMARY KEY,name TEXT,short_name TEXT,company_id INTEGER,currency TEXT,vat REAL,primary_category_id INTEGER,display_datasheet BOOLEAN)")
    }

    /** The row of one catalogue of the back office's JSON. */
    fun map(incomingData: ParameterMap): MappingResult {
        val builder = RecordBuilder()
        builder.putLong("_id", incomingData.asLongOrNull("id"))
        builder.putString("name", incomingData.asStringOrNull("name"))
        builder.putString("short_name", incomingData.asStringOrNull("short_name"))
        builder.putLong("company_id", incomingData.asLongOrNull("company_id"))
        builder.putString("currency", incomingData.asStringOrNull("currency"))
        builder.putDecimal("vat", incomingData.asDecimalOrNull("vat"))
        builder.putLong("primary_category_id", incomingData.asLongOrNull("primary_category_id"))
        builder.putBoolean("display_datasheet", incomingData.asBoolean("display_datasheet", false))
        return MappingResult(tableName(), listOf(builder))
    }

    /**
     * The stored catalogues. Their translation choice names no language (the langs and catalog
     * lang links are not stored), so the catalogue's parts keep their untranslated texts. Their
     * search fields are their stored product sheet fields.
     */
    fun read(): List<Catalog> =
        dataConfig.database!!.query("SELECT _id,name,short_name,company_id,currency,vat,primary_category_id,display_datasheet FROM catalogs",
            LONG, STRING, STRING, LONG, STRING, BIG_DECIMAL, LONG, BOOLEAN).use { cursor ->
            val catalogs = ArrayList<Catalog>()
            while (cursor.moveToNext()) {
                val data = Catalog.CatalogTempData()
                data.id = cursor.getLong(0)
                data.translationChoice = TranslationChoice(null, null)
                data.name = cursor.getStringOrNull(1)
                data.shortName = cursor.getStringOrNull(2)
                data.companyId = cursor.getNullableInt(3) ?: 0
                data.currency = cursor.getStringOrNull(4)
                data.vat = cursor.readValue(5) as BigDecimal?
                data.primaryCategoryId = cursor.getLongOrNull(6) ?: 0L
                data.displayDatasheet = cursor.readValue(7) as Boolean? ?: false
                // No catalogue field names its tax modes: its prices are given and shown with tax, the default mode.
                data.priceDisplayMode = TaxMode.DEFAULT_TAX_MODE
                data.priceDataMode = TaxMode.DEFAULT_TAX_MODE
                data.ecotaxDataMode = TaxMode.DEFAULT_TAX_MODE
                data.ecomobilierDataMode = TaxMode.DEFAULT_TAX_MODE
                data.searchTempData.genericItems.addAll(ProductSheetFieldTable(dataConfig).read(data.id))
                catalogs.add(Catalog(data))
            }
            catalogs
        }
}
