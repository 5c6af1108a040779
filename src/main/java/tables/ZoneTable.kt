package tables

import app.cache.sync.CacheManager
import app.translate.TranslatedDataSource
import com.talrerel.osmose.core.model.objects.server.Zone
import database.records.MappingResult
import database.records.ParameterMap
import database.records.RecordBuilder

/** Cache table of the zones of the models that dressings, shades and accessories target. */
class ZoneTable(dataConfig: CacheManager) : SyncedTable(dataConfig) {
    override val tableName = "zones"

    /** Creates the table in the cache database, with the columns its sync mapping writes. */
    override fun create() {
        dataConfig.database!!.execSQL("CREATE TABLE zones (_id INTEGER PRIMARY KEY,name TEXT,config_target TEXT,guidance TEXT,material_ids TEXT,position INTEGER,rotation_increment REAL,v_in_r BOOLEAN)")
    }

    /** The row of one zone of the back office's JSON; its configuration targets without blanks around '|'. */
    override fun map(incomingData: ParameterMap): MappingResult {
        val builder = RecordBuilder()
        val translatedSource = with(TranslatedDataSource) { incomingData.translations() }
        builder.longs["_id"] = incomingData.asLongOrNull("id")
        builder.putString("name", translatedSource.text("name"))
        builder.putString("config_target",
            translatedSource.text("config_target")?.let { text -> text.split('|').joinToString("|") { it.trim { x -> x <= ' ' } } })
        builder.putString("guidance", translatedSource.text("guidance"))
        builder.putString("material_ids", Zone.materialIdsToString(incomingData.asLongList("material_ids")))
        builder.putNumber("position", translatedSource.integer("position"))
        builder.putDecimal("rotation_increment", incomingData.asDecimalOrNull("rotation_increment"))
        // Zones default to visible in the recap when the server omits the flag.
        builder.putBoolean("v_in_r", incomingData.asBoolean("is_visible_in_recap", true))
        return MappingResult(tableName(), listOf(builder))
    }
}
