/*
 * Each back-office furniture object becomes exactly one row of furnitures. create() builds a wide
 * table and an index on reference. map() writes only part of those columns: ids, reference fields,
 * translated name, description and position, links, prices, two flags and dimensions. All other
 * created columns get no value from this mapping. The row is returned as a single-row
 * MappingResult named by tableName().
 */
package tables

import app.cache.sync.CacheManager
import app.translate.TranslatedDataSource
import database.records.MappingResult
import database.records.ParameterMap
import database.records.RecordBuilder

/**
 * Cache table of the catalogue's furnitures (endpoint "furnitures"), with the columns the sync
 * mapping writes and those of app.records.buildStructureRecord.
 */
class FurnitureTable(dataConfig: CacheManager) : SyncedTable(dataConfig) {
    override val tableName = "furnitures"

    /** Creates the table in the cache database. */
    override fun create() {
        // Many of these columns, such as popularity, the overall sizes, the parametric bounds and
        // the workspace fields, get no value from map(). Renaming a column requires matching both
        // this statement and the key used in map().
        dataConfig.database!!.execSQL("CREATE TABLE furnitures (_id INTEGER PRIMARY KEY,catalog_id INTEGER,category_id INTEGER,reference TEXT," +
            "internal_reference TEXT,reference_pattern TEXT,name TEXT,short_description TEXT,description TEXT,url TEXT,comment_number INTEGER," +
            "popularity REAL,structure_id INTEGER,dressing_id INTEGER,theme_id INTEGER,assembly_id INTEGER,collection_id INTEGER,price REAL," +
            "eco_tax REAL,vat REAL,display_themes BOOLEAN,symbols TEXT,x REAL,y REAL,z REAL,x_overall REAL,y_overall REAL,z_overall REAL," +
            "left_excess REAL,front_excess REAL,up_excess REAL,diameter REAL,volume REAL,weight REAL,max_load REAL,size TEXT,materials TEXT," +
            "colors TEXT,provider_name TEXT,family TEXT,subfamily TEXT,parcel_count INTEGER,parametric_depth_default REAL," +
            "parametric_depth_max REAL,parametric_depth_min REAL,parametric_height_default REAL,parametric_height_max REAL," +
            "parametric_height_min REAL,parametric_width_default REAL,parametric_width_max REAL,parametric_width_min REAL," +
            "parametric_door_max_width REAL,parametric_door_min_width REAL,workspace_x REAL,workspace_y REAL,workspace_z REAL," +
            "workspace_offset_x REAL,workspace_offset_y REAL,workspace_offset_z REAL,position INTEGER,collision_status TEXT,long_press_configuration_enabled BOOLEAN)")
        // The indexed reference column holds the resolved reference, so a furniture that only has
        // a family is indexed under that family value.
        dataConfig.database!!.execSQL("CREATE INDEX furnitures_reference_index ON furnitures (reference ASC)")
    }

    /** The row of one furniture of the back office's JSON. */
    override fun map(incomingData: ParameterMap): MappingResult {
        val builder = RecordBuilder()
        val translatedSource = with(TranslatedDataSource) { incomingData.translations() }
        builder.putLong("_id", incomingData.asLongOrNull("id"))
        builder.putLong("catalog_id", incomingData.asLongOrNull("catalog_id"))
        builder.putLong("category_id", incomingData.asLongOrNull("category_id"))
        // A furniture without its own reference is named by its family.
        val reference = incomingData.asStringOrNull("reference") ?: incomingData.asStringOrNull("family")
        builder.putString("reference", reference)
        // When internal_reference gives no value, it falls back to the resolved reference, or to
        // "" if both reference and family are missing; for example, {"family":"F1"} stores "F1" as
        // both reference and internal_reference.
        builder.putString("internal_reference", incomingData.asStringOrDefault("internal_reference", reference ?: ""))
        builder.putString("reference_pattern", incomingData.asStringOrNull("reference_pattern"))
        // name and description are read through the translations view, not as plain keys of
        // incomingData.
        builder.putString("name", translatedSource.text("name"))
        builder.putString("description", translatedSource.text("description"))
        // family is stored on its own as well, even when it was also used above as the reference.
        builder.putString("family", incomingData.asStringOrNull("family"))
        builder.putString("url", incomingData.asStringOrNull("url"))
        builder.putLong("structure_id", incomingData.asLongOrNull("structure_id"))
        builder.putLong("dressing_id", incomingData.asLongOrNull("dressing_id"))
        builder.putLong("assembly_id", incomingData.asLongOrNull("assembly_id"))
        builder.putDecimal("price", incomingData.asDecimalOrNull("price"))
        // The JSON key is ecotax, but the column is eco_tax.
        builder.putDecimal("eco_tax", incomingData.asDecimalOrNull("ecotax"))
        builder.putDecimal("vat", incomingData.asDecimalOrNull("vat"))
        // Both flags default to false when the server omits them.
        builder.putBoolean("display_themes", incomingData.asBoolean("display_themes", false))
        builder.putBoolean("long_press_configuration_enabled", incomingData.asBoolean("long_press_configuration_enabled", false))
        builder.putDecimal("x", incomingData.asDecimalOrNull("x"))
        builder.putDecimal("y", incomingData.asDecimalOrNull("y"))
        builder.putDecimal("z", incomingData.asDecimalOrNull("z"))
        // position comes from the translations view as an integer and is written with putNumber,
        // unlike the ids, which use putLong.
        builder.putNumber("position", translatedSource.integer("position"))
        return MappingResult(tableName(), listOf(builder))
    }
}
