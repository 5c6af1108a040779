package tables

import app.cache.sync.CacheManager
import app.db.schema.FurnitureVariantsLinkSql
import com.talrerel.osmose.core.model.objects.server.Furniture
import com.talrerel.osmose.core.model.objects.server.FurnitureVariant
import database.records.MappingResult
import database.records.ParameterMap
import database.records.QueryBuilder
import database.records.RecordBuilder
import database.records.TypedCursor.ColumnType.BOOLEAN
import database.records.TypedCursor.ColumnType.LONG
import database.records.TypedCursor.ColumnType.STRING

/**
 * Cache table of the catalogue's furniture variants (endpoint "furniture_variants", [FurnitureVariant]);
 * the furnitures that have them are the rows of [LINKS] (endpoint "furniture_variant_links", with
 * [FurnitureVariantsLinkSql]'s index).
 */
class FurnitureVariantTable(dataConfig: CacheManager) : SyncedTable(dataConfig) {
    override val tableName = "furniture_variants"

    /** Creates the variants' table and their furnitures' links (with [FurnitureVariantsLinkSql]'s index) in the cache database. */
    override fun create() {
        dataSource.execSQL("CREATE TABLE furniture_variants (_id INTEGER PRIMARY KEY,catalog_id INTEGER,name TEXT,reference TEXT,position INTEGER,is_default BOOLEAN)")
        dataSource.execSQL("CREATE TABLE $LINKS (_id INTEGER PRIMARY KEY,variant_id INTEGER,furniture_id INTEGER)")
        dataSource.execSQL(FurnitureVariantsLinkSql.VARIANT_LINK_INDEX_SQL)
    }

    /** The row of one variant of the back office's JSON. */
    override fun map(incomingData: ParameterMap): MappingResult {
        val builder = RecordBuilder()
        builder.putLong("_id", incomingData.asLongOrNull("id"))
        builder.putLong("catalog_id", incomingData.asLongOrNull("catalog_id"))
        builder.putString("name", incomingData.asStringOrNull("name"))
        builder.putString("reference", incomingData.asStringOrNull("reference"))
        builder.putLong("position", incomingData.getLongValue("position"))
        builder.putBoolean("is_default", incomingData.asBoolean("is_default", false))
        return MappingResult(tableName(), listOf(builder))
    }

    /** The row of one link of a variant to a furniture of the back office's JSON. */
    fun mapLink(incomingData: ParameterMap): MappingResult {
        val builder = RecordBuilder()
        builder.putLong("_id", incomingData.asLongOrNull("id"))
        builder.putLong("variant_id", incomingData.asLongOrNull("variant_id"))
        builder.putLong("furniture_id", incomingData.asLongOrNull("furniture_id"))
        return MappingResult(LINKS, listOf(builder))
    }

    /** The variants linked to furniture, by position then id, in its catalogue. */
    fun variantsOf(furniture: Furniture): List<FurnitureVariant> {
        val ids = linkedIds(LINKS, "furniture_id", furniture.id(), "variant_id")
        if (ids.isEmpty()) return emptyList()
        val query = QueryBuilder.create(128)
        query.select(tableName, false, "_id", "reference", "name", "position", "is_default")
        query.from(tableName)
        query.whereIn(tableName, "_id", ids)
        query.orderBy(tableName, "position", QueryBuilder.Direction.ASC)
        query.orderBy(tableName, "_id", QueryBuilder.Direction.ASC)
        return dataSource.query(query, LONG, STRING, STRING, LONG, BOOLEAN).use { cursor ->
            val variants = ArrayList<FurnitureVariant>()
            while (cursor.moveToNext()) {
                variants.add(FurnitureVariant(cursor.getLong(0), furniture.catalog(), cursor.getStringOrNull(1) ?: "",
                    cursor.getStringOrNull(2) ?: "", cursor.getLongOrNull(3) ?: 0L, cursor.readValue(4) as Boolean? ?: false))
            }
            variants
        }
    }

    companion object {
        /** The table of the variants' furnitures (the first commit's FurnitureVariantsLinkSql index names it). */
        const val LINKS = "furniture_variants_link"
    }
}
