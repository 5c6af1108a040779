package tables

import app.cache.sync.CacheManager
import app.db.schema.CatalogLangLinksSql
import com.talrerel.osmose.core.model.application.Model
import com.talrerel.osmose.core.model.enums.application.Strings
import com.talrerel.osmose.core.model.enums.prices.TaxMode
import com.talrerel.osmose.core.model.objects.runtime.TranslationChoice
import com.talrerel.osmose.core.model.objects.server.Catalog
import com.talrerel.osmose.core.model.objects.server.TranslationAvailableLanguage
import database.records.MappingResult
import database.records.ParameterMap
import database.records.RecordBuilder
import database.records.TypedCursor.ColumnType.BIG_DECIMAL
import database.records.TypedCursor.ColumnType.BOOLEAN
import database.records.TypedCursor.ColumnType.LONG
import database.records.TypedCursor.ColumnType.STRING
import java.math.BigDecimal
import json.JsonNode
import json.JsonParser
import kotlinx.serialization.json.add
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/**
 * Cache table of the signed-in user's catalogues (endpoint "catalogs"), with the fields their JSON
 * gives, so offline mode and a restart have them.
 */
class CatalogTable(private val dataConfig: CacheManager) {
    fun tableName(): String = "catalogs"

    /** Creates the table, and those of the languages and of the catalogues' languages, in the cache database. */
    fun create() {
        dataConfig.database!!.execSQL("CREATE TABLE catalogs (_id INTEGER PRIMARY KEY,name TEXT,short_name TEXT,company_id INTEGER,currency TEXT,vat REAL,primary_category_id INTEGER,display_datasheet BOOLEAN)")
        dataConfig.database!!.execSQL("CREATE TABLE $LANGS (_id INTEGER PRIMARY KEY,code TEXT)")
        dataConfig.database!!.execSQL("CREATE TABLE $LANG_LINKS (_id INTEGER PRIMARY KEY,catalog_id INTEGER,lang_id INTEGER,fallback_lang_id INTEGER)")
        dataConfig.database!!.execSQL(CatalogLangLinksSql.CATALOG_LANG_LINKS_INDEX_SQL)
    }

    /** The row of one language (endpoint "langs") of the back office's JSON. */
    fun mapLang(incomingData: ParameterMap): MappingResult {
        val builder = RecordBuilder()
        builder.putLong("_id", incomingData.asLongOrNull("id"))
        builder.putString("code", incomingData.asStringOrNull("code"))
        return MappingResult(LANGS, listOf(builder))
    }

    /** The row of one language of a catalogue, with its fallback (endpoint "catalog_lang_links"), of the back office's JSON. */
    fun mapLangLink(incomingData: ParameterMap): MappingResult {
        val builder = RecordBuilder()
        builder.putLong("_id", incomingData.asLongOrNull("id"))
        builder.putLong("catalog_id", incomingData.asLongOrNull("catalog_id"))
        builder.putLong("lang_id", incomingData.asLongOrNull("lang_id"))
        builder.putLong("fallback_lang_id", incomingData.asLongOrNull("fallback_lang_id"))
        return MappingResult(LANG_LINKS, listOf(builder))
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
     * The stored catalogues. Their translation choice is the one of their stored languages for the
     * app's language (its language code text). Their search fields are their stored product sheet
     * fields.
     */
    fun read(): List<Catalog> {
        val langs = rowsAsJson("SELECT _id,code FROM $LANGS", "id", "code")
        val langLinks = rowsAsJson("SELECT catalog_id,lang_id,fallback_lang_id FROM $LANG_LINKS", "catalog_id", "lang_id", "fallback_lang_id")
        return dataConfig.database!!.query("SELECT _id,name,short_name,company_id,currency,vat,primary_category_id,display_datasheet FROM catalogs",
            LONG, STRING, STRING, LONG, STRING, BIG_DECIMAL, LONG, BOOLEAN).use { cursor ->
            val catalogs = ArrayList<Catalog>()
            while (cursor.moveToNext()) {
                val data = Catalog.CatalogTempData()
                data.id = cursor.getLong(0)
                // No line holds the user's language id: forCatalog selects no language.
                val languages = TranslationAvailableLanguage.forCatalog(langs, langLinks, data.id, null)
                data.translationChoice = TranslationChoice.chooseTranslations(languages.second, languages.first, Model.instance().text(Strings.LANGUAGE_CODE))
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

    /** The rows of sql as a JSON array of objects, their columns' texts under names (JSON null when null). */
    private fun rowsAsJson(sql: String, vararg names: String): JsonNode =
        dataConfig.database!!.query(sql, *Array(names.size) { STRING }).use { cursor ->
            JsonParser.parse(buildJsonArray {
                while (cursor.moveToNext()) add(buildJsonObject { names.forEachIndexed { index, name -> put(name, cursor.getStringOrNull(index)) } })
            }.toString())
        }

    companion object {
        /** The languages' table. */
        const val LANGS = "langs"

        /** The catalogues' languages' table. */
        const val LANG_LINKS = "catalog_lang_links"
    }
}
