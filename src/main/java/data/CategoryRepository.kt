package data

import app.text.normalize.PhotoStyle
import app.translate.TranslatedDataSource
import com.talrerel.osmose.core.model.enums.SortingOrder
import com.talrerel.osmose.core.model.enums.category.ParametricEntryPoint
import com.talrerel.osmose.core.model.objects.server.Catalog
import com.talrerel.osmose.core.model.objects.server.Category
import database.Cursor
import database.DataStore
import database.records.MappingResult
import database.records.ParameterMap
import database.records.QueryBuilder
import database.records.RecordBuilder
import database.records.TypedCursor
import database.records.TypedCursor.ColumnType.BOOLEAN
import database.records.TypedCursor.ColumnType.LONG
import database.records.TypedCursor.ColumnType.STRING

/** The catalogue's categories, as the sync stored them in the cache table "categories". */
class CategoryRepository(private val dataLayer: DataLayer) {
    private val queries = Queries()

    fun queries(): Queries = queries

    /** Queries of the categories table; their rows are read by [fromCursor]. */
    class Queries {
        /** The rows of the category of [id] and of [reference], each filter applied when given. */
        fun find(id: Long? = null, reference: String? = null): TypedCursor {
            val query = QueryBuilder.create(300)
            query.select(TABLE, false, *COLUMNS)
            query.from(TABLE)
            id?.let { query.whereEquals(TABLE, "_id", it) }
            reference?.let { query.whereEquals(TABLE, "reference", it) }
            return DataStore.tables().database!!.query(
                query,
                LONG, LONG, LONG, STRING, STRING, STRING, STRING, LONG,
                BOOLEAN, BOOLEAN, BOOLEAN, STRING, STRING, STRING, STRING,
            )
        }

        /** The rows of the child categories of the category of [parentId], by position. */
        fun children(parentId: Long): TypedCursor {
            val query = QueryBuilder.create(300)
            query.select(TABLE, false, *COLUMNS)
            query.from(TABLE)
            query.whereEquals(TABLE, "parent_id", parentId)
            query.orderBy(TABLE, "position", QueryBuilder.Direction.ASC)
            return DataStore.tables().database!!.query(
                query,
                LONG, LONG, LONG, STRING, STRING, STRING, STRING, LONG,
                BOOLEAN, BOOLEAN, BOOLEAN, STRING, STRING, STRING, STRING,
            )
        }
    }

    /**
     * The category of the current row of cursor (a row of [Queries.find]), filled into data; parent
     * is its parent category when the caller has it, and withCatalog looks its catalogue up.
     */
    fun fromCursor(cursor: Cursor, data: Category.CategoryTempData, parent: Category?, withCatalog: Boolean): Category {
        data.id = cursor.getLong(0)
        data.parentId = cursor.getLongOrNull(1) ?: Category.CATEGORY_ROOT_ID
        val catalogId = cursor.getLongOrNull(2)
        data.name = cursor.getStringOrNull(3)
        data.reference = cursor.getStringOrNull(4)
        data.shortName = cursor.getStringOrNull(5)
        data.subtitle = cursor.getStringOrNull(6)
        data.position = cursor.getLongOrNull(7) ?: 0L
        data.isMainCategory = cursor.readValue(8) as Boolean? ?: false
        data.furnitureCount = if (cursor.readValue(9) as Boolean? == true) 1 else 0
        data.captureCount = if (cursor.readValue(10) as Boolean? == true) 1 else 0
        data.photoStyle = PhotoStyle.safeFromValue(cursor.getStringOrNull(11))
        data.parametricEntryPoint = ParametricEntryPoint.safeFromValue(cursor.getStringOrNull(12))
        data.childrenSorting = SortingOrder.safeFromValue(cursor.getStringOrNull(13))
        data.url = cursor.getStringOrNull(14)
        data.parent = parent
        if (withCatalog && catalogId != null) data.catalog = dataLayer.getCatalog(catalogId)
        return Category(data)
    }

    /** The category of id with its catalogue, null when there is none. */
    fun find(id: Long): Category? =
        queries.find(id = id).use { cursor ->
            if (cursor.moveToNext()) fromCursor(cursor, Category.CategoryTempData(), null, true) else null
        }

    fun category(id: Long): Category? = find(id)

    /** The categories of list that belong to catalog, in their order. */
    fun forCatalog(categories: List<Category?>, catalog: Catalog): List<Category> =
        categories.filterNotNull().filter { it.catalog()?.id == catalog.id }

    companion object {
        private const val TABLE = "categories"

        /** The row of one category of the back office's JSON (endpoint "categories"); its texts are read through its translations. */
        fun map(incomingData: ParameterMap): MappingResult {
            val builder = RecordBuilder()
            val translatedSource = with(TranslatedDataSource) { incomingData.translations() }
            builder.putLong("_id", incomingData.asLongOrNull("id"))
            builder.putLong("parent_id", incomingData.asLongOrNull("parent_id"))
            builder.putLong("catalog_id", incomingData.asLongOrNull("catalog_id"))
            builder.putString("name", translatedSource.text("name"))
            builder.putString("reference", incomingData.asStringOrNull("reference"))
            builder.putString("short_name", translatedSource.text("short_name"))
            builder.putString("subtitle", translatedSource.text("subtitle"))
            builder.putLong("position", incomingData.asLongOrNull("position"))
            builder.putBoolean("main_category", incomingData.asBooleanOrNull("main_category"))
            builder.putBoolean("has_furnitures", incomingData.asBooleanOrNull("has_furnitures"))
            builder.putBoolean("has_captures", incomingData.asBooleanOrNull("has_captures"))
            builder.putString("photo_style", incomingData.asStringOrNull("photo_scale_policy"))
            builder.putString("parametric_entry_point", incomingData.asStringOrNull("parametric_entry_point"))
            builder.putString("children_order", incomingData.asStringOrNull("children_order"))
            builder.putString("url", incomingData.asStringOrNull("url"))
            return MappingResult(TABLE, listOf(builder))
        }

        /** The columns [fromCursor] reads, in its order. */
        private val COLUMNS = arrayOf(
            "_id", "parent_id", "catalog_id", "name", "reference", "short_name", "subtitle", "position",
            "main_category", "has_furnitures", "has_captures", "photo_style", "parametric_entry_point",
            "children_order", "url",
        )
    }
}
