package data

import database.DataStore
import database.records.QueryBuilder
import database.records.TypedCursor
import storage.Database

/**
 * The back office's version settings that turn the app's features on: the flags of the row of the
 * cache table "version" as the version sync wrote them. Before the cache database is open, or
 * before its first sync, each flag has the value the sync writes when the back office leaves it out.
 */
class Features(
    private val multiFurniture: Boolean,
    private val multiFurnitureWithoutRoom: Boolean,
    /** Whether a project with a room can be shown in AR. */
    val enableArOnRooms: Boolean,
) {
    /** Whether a project can hold several furnitures ("multimeuble"). */
    fun isMultiFurnitureEnabled(): Boolean = multiFurniture

    /** Whether several furnitures can be selected together: only where a project can hold several. */
    fun isSelectionEnabled(): Boolean = multiFurniture

    fun options(): Options = Options(multiFurnitureWithoutRoom)

    /** The options of the multi-furniture feature. */
    class Options(
        /** Whether several furnitures can be placed without a room. */
        @JvmField val enableMultimeubleWithoutRoom: Boolean,
    )

    companion object {
        private const val TABLE = "version"

        /** The features of the version row of database, the defaults without it. */
        fun read(database: Database?): Features {
            val query = QueryBuilder(120).apply {
                select(TABLE, false, "enable_multimeuble", "enable_multimeuble_without_room", "enable_ar_on_room")
                from(TABLE)
                whereEquals(TABLE, "_id", 1L)
            }
            val row: Array<Any?>? = database?.query(
                query,
                TypedCursor.ColumnType.BOOLEAN,
                TypedCursor.ColumnType.BOOLEAN,
                TypedCursor.ColumnType.BOOLEAN,
            )?.use { cursor -> if (cursor.moveToNext()) cursor.rowValues().copyOf() else null }
            return Features(
                multiFurniture = row?.get(0) as Boolean? ?: false,
                multiFurnitureWithoutRoom = row?.get(1) as Boolean? ?: true,
                enableArOnRooms = row?.get(2) as Boolean? ?: true,
            )
        }

        /** The features of the cache database the app opened. */
        fun current(): Features = read(DataStore.instance()?.tables?.database)
    }
}
