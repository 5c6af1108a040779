/*
 * Each back-office location object becomes exactly one row of assembly_locations. create() builds
 * the table and then its two indexes from AssemblyLocationsSql, so the table must exist before
 * those statements run. map() reads ids and codes straight from incomingData, reads name, guidance
 * and position through the translations view, and wraps the row as a MappingResult named by
 * tableName().
 */
package tables

import app.cache.sync.CacheManager
import app.db.schema.AssemblyLocationsSql
import app.translate.TranslatedDataSource
import database.records.MappingResult
import database.records.ParameterMap
import database.records.RecordBuilder

/**
 * Cache table of the assemblies' accessory locations (endpoint "accessorization/locations"), each
 * on the assembly of assembly_id.
 */
class AssemblyLocationTable(dataConfig: CacheManager) : SyncedTable(dataConfig) {
    override val tableName = "assembly_locations"

    /** Creates the table and the indexes of [AssemblyLocationsSql] in the cache database. */
    override fun create() {
        dataConfig.database!!.execSQL("CREATE TABLE assembly_locations (_id INTEGER PRIMARY KEY,assembly_id INTEGER,internal_id TEXT," +
            "location_type TEXT,name TEXT,config_target TEXT,guidance TEXT,position INTEGER,orientation TEXT,is_modular BOOLEAN,v_in_r BOOLEAN)")
        dataConfig.database!!.execSQL(AssemblyLocationsSql.INTERNAL_ID_INDEX_SQL)
        dataConfig.database!!.execSQL(AssemblyLocationsSql.LOCATION_TYPE_INDEX_SQL)
    }

    /** The row of one location of the back office's JSON. */
    override fun map(incomingData: ParameterMap): MappingResult {
        val builder = RecordBuilder()
        // name, guidance and position come from this translations view; every other field comes
        // directly from incomingData.
        val translatedSource = with(TranslatedDataSource) { incomingData.translations() }
        builder.putLong("_id", incomingData.asLongOrNull("id"))
        builder.putLong("assembly_id", incomingData.asLongOrNull("assembly_id"))
        builder.putString("internal_id", incomingData.asStringOrNull("internal_id"))
        builder.putString("location_type", incomingData.asStringOrNull("location_type"))
        builder.putString("name", translatedSource.text("name"))
        // Each '|'-separated part is trimmed and the parts are joined again, so "a | b " becomes
        // "a|b"; empty parts are kept, so "a||b" stays "a||b", and an absent value stays null.
        builder.putString("config_target", incomingData.asStringOrNull("config_target")
            ?.split('|')?.joinToString("|") { it.trim() })
        builder.putString("guidance", translatedSource.text("guidance"))
        builder.putNumber("position", translatedSource.integer("position"))
        builder.putString("orientation", incomingData.asStringOrNull("orientation"))
        builder.putBoolean("is_modular", incomingData.asBoolean("is_modular", false))
        // The column is named v_in_r, but the JSON key is is_visible_in_recap; it defaults to true
        // when absent, while is_modular defaults to false.
        builder.putBoolean("v_in_r", incomingData.asBoolean("is_visible_in_recap", true))
        return MappingResult(tableName(), listOf(builder))
    }
}
