/*
 * Turns each structure object of the back office's JSON into one row of the structures table that
 * create makes. The name is read through the object's translations and the other values straight
 * from the object. The three support flags are folded into the single support column.
 */
package tables

import app.cache.sync.CacheManager
import app.translate.TranslatedDataSource
import com.talrerel.osmose.core.model.objects.server.Structure
import database.records.MappingResult
import database.records.ParameterMap
import database.records.RecordBuilder

/**
 * Cache table of the structures the furnitures are built on (endpoint "structures"), with the
 * columns of app.records.buildShadeRecord.
 */
class StructureTable(dataConfig: CacheManager) : SyncedTable(dataConfig) {
    override val tableName = "structures"

    /** Creates the table in the cache database. */
    override fun create() {
        dataConfig.database!!.execSQL("CREATE TABLE structures (_id INTEGER PRIMARY KEY,name TEXT,price REAL,catalog_id INTEGER,reference TEXT," +
            "surface REAL,opacity_style TEXT,rotation_style TEXT,is_room BOOLEAN,support INTEGER,transformation INTEGER,is_shelf BOOLEAN,needs_shelf BOOLEAN)")
    }

    /** The row of one structure of the back office's JSON. */
    override fun map(incomingData: ParameterMap): MappingResult {
        val builder = RecordBuilder()
        val translatedSource = with(TranslatedDataSource) { incomingData.translations() }
        builder.putLong("_id", incomingData.asLongOrNull("id"))
        builder.putString("name", translatedSource.text("name"))
        builder.putDecimal("price", incomingData.asDecimalOrNull("price"))
        builder.putLong("catalog_id", incomingData.asLongOrNull("catalog_id"))
        builder.putString("reference", incomingData.asStringOrNull("reference"))
        builder.putDecimal("surface", incomingData.asDecimalOrNull("surface"))
        builder.putString("opacity_style", incomingData.asStringOrNull("opacity_style"))
        builder.putString("rotation_style", incomingData.asStringOrNull("rotation_style"))
        // A missing is_room, is_shelf or needs_shelf is stored as false, never as null.
        builder.putBoolean("is_room", incomingData.asBoolean("is_room", false))
        // The wall, floor and ceiling flags become one integer through
        // Structure.dbSupportFlagFromBooleans. A missing support_floor counts as true and the
        // other two as false, so an object with none of these keys is stored as supported by the
        // floor alone.
        builder.putInt("support", Structure.dbSupportFlagFromBooleans(
            incomingData.asBoolean("support_wall", false), incomingData.asBoolean("support_floor", true),
            incomingData.asBoolean("support_ceiling", false)))
        builder.putBoolean("is_shelf", incomingData.asBoolean("is_shelf", false))
        builder.putBoolean("needs_shelf", incomingData.asBoolean("needs_shelf", false))
        return MappingResult(tableName(), listOf(builder))
    }
}
