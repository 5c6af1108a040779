package tables

import app.translate.TranslatedDataSource
import database.records.ParameterMap
import database.records.RecordBuilder

/**
 * The columns every catalogue part's row has (shades, accessories): id, catalogue, reference,
 * name, family, position, price, VAT and configuration choice, from one object of the back
 * office's JSON; the name and position are read through its translations.
 */
internal fun partRow(incomingData: ParameterMap): RecordBuilder {
        val builder = RecordBuilder()
        val translatedSource = with(TranslatedDataSource) { incomingData.translations() }
        builder.putLong("_id", incomingData.asLongOrNull("id"))
        builder.putLong("catalog_id", incomingData.asLongOrNull("catalog_id"))
        builder.putString("reference", incomingData.asStringOrNull("reference"))
        builder.putString("name", translatedSource.text("name"))
        builder.putString("family", incomingData.asStringOrNull("family"))
        builder.putNumber("position", translatedSource.integer("position"))
        builder.putDecimal("price", incomingData.asDecimalOrNull("price"))
        builder.putDecimal("vat", incomingData.asDecimalOrNull("vat"))
        builder.putString("config_choice", incomingData.asStringOrNull("config_choice"))
        return builder
}
