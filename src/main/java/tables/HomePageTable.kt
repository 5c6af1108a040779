package tables

import app.cache.sync.CacheManager
import app.text.normalize.Pair
import app.text.normalize.PhotoStyle
import com.talrerel.osmose.core.model.objects.server.HomePage
import com.talrerel.osmose.core.model.objects.server.HomePageShortcut
import database.records.MappingResult
import database.records.ParameterMap
import database.records.QueryBuilder
import database.records.RecordBuilder
import database.records.TypedCursor.ColumnType.LONG
import database.records.TypedCursor.ColumnType.STRING

/**
 * Cache table of the catalogue's home pages (endpoint "homepages"), with the table of their
 * shortcuts, whose rows name their page in homepage_id and are stored with it.
 */
class HomePageTable(dataConfig: CacheManager) : SyncedTable(dataConfig) {
    override val tableName = "homepages"

    /** Creates the tables of the pages and of their shortcuts in the cache database. */
    override fun create() {
        dataSource.execSQL("CREATE TABLE homepages (_id INTEGER PRIMARY KEY,position INTEGER,name TEXT)")
        dataSource.execSQL("CREATE TABLE $SHORTCUTS (_id INTEGER PRIMARY KEY,homepage_id INTEGER,position INTEGER,shortcut_type TEXT," +
            "title TEXT,subtitle TEXT,photo_style TEXT,category_id INTEGER,item_ref TEXT)")
    }

    /** Drops (full) or empties the shortcuts with the pages. */
    override fun reload(full: Boolean) {
        super.reload(full)
        if (full) dataSource.execSQL("DROP TABLE IF EXISTS $SHORTCUTS") else dataSource.delete(SHORTCUTS, null)
    }

    /** The shortcuts' table, by the column that names their page. */
    override fun getLinkedTables() = listOf(Pair<String, String?>(SHORTCUTS, "homepage_id"))

    /** The row of one home page of the back office's JSON. */
    override fun map(incomingData: ParameterMap): MappingResult {
        val builder = RecordBuilder()
        builder.putLong("_id", incomingData.asLongOrNull("id"))
        builder.putLong("position", incomingData.getLongValue("position"))
        builder.putString("name", incomingData.asStringOrEmpty("name"))
        return MappingResult(tableName(), listOf(builder))
    }

    /** The row of one home page of the back office's JSON and the rows of its shortcuts, in their order. */
    fun rows(incomingData: ParameterMap): List<MappingResult> {
        val shortcuts = incomingData.getMapList("shortcuts").mapIndexed { index, it ->
            val shortcut = ParameterMap(it, false)
            val builder = RecordBuilder()
            builder.putLong("_id", shortcut.asLongOrNull("id"))
            builder.putLong("homepage_id", shortcut.getLongValue("homepage_id"))
            builder.putLong("position", index.toLong())
            builder.putString("shortcut_type", shortcut.asStringOrEmpty("shortcut_type"))
            builder.putString("title", shortcut.asStringOrEmpty("title"))
            builder.putString("subtitle", shortcut.asStringOrEmpty("subtitle"))
            builder.putString("photo_style", shortcut.asStringOrNull("photo_style"))
            builder.putLong("category_id", shortcut.getLongValue("category_id"))
            builder.putString("item_ref", shortcut.asStringOrNull("item_ref"))
            builder
        }
        return listOf(map(incomingData), MappingResult(SHORTCUTS, shortcuts))
    }

    /** The stored home pages by position, each with its shortcuts. */
    fun read(): List<HomePage> {
        val pages = dataSource.query("SELECT _id,position,name FROM homepages ORDER BY position,_id", LONG, LONG, STRING).use { cursor ->
            val pages = ArrayList<HomePage>()
            while (cursor.moveToNext()) pages.add(HomePage(cursor.getLong(0), cursor.getLong(1), cursor.getStringOrNull(2) ?: ""))
            pages
        }
        pages.forEach { page ->
            val query = QueryBuilder.create(160)
            query.select(SHORTCUTS, false, "_id", "homepage_id", "shortcut_type", "title", "subtitle", "photo_style", "category_id", "item_ref")
            query.from(SHORTCUTS)
            query.whereEquals(SHORTCUTS, "homepage_id", page.id())
            query.orderBy(SHORTCUTS, "position", QueryBuilder.Direction.ASC)
            dataSource.query(query, LONG, LONG, STRING, STRING, STRING, STRING, LONG, STRING).use { cursor ->
                while (cursor.moveToNext()) {
                    val tempData = HomePageShortcut.HomepageShortcutTempData()
                    tempData.id = cursor.getLong(0)
                    tempData.homepageId = cursor.getLong(1).toInt()
                    val shortcutType = cursor.getStringOrNull(2)
                    tempData.shortcutType = HomePageShortcut.ShortcutType.values().firstOrNull { it.name == shortcutType } ?: continue
                    tempData.title = cursor.getStringOrNull(3) ?: ""
                    tempData.subtitle = cursor.getStringOrNull(4) ?: ""
                    tempData.photoStyle = PhotoStyle.safeFromValue(cursor.getStringOrNull(5))
                    tempData.categoryId = cursor.getLong(6)
                    tempData.itemRef = cursor.getStringOrNull(7)
                    page.addShortcut(HomePageShortcut(tempData))
                }
            }
        }
        return pages
    }

    companion object {
        /** The table of the home pages' shortcuts. */
        const val SHORTCUTS = "homepage_shortcuts"
    }
}
