package storage

import com.talrerel.osmose.core.model.interfaces.Taggable
import com.talrerel.osmose.core.model.objects.runtime.LocalTag
import database.Cursor
import database.records.RecordBuilder
import database.records.TypedCursor.ColumnType
import storage.schema.LocalTagColumns
import storage.schema.LocalTagLinkColumns

/**
 * The tags made on the device, in database: the table "local_tag" (one row a tag: name, category)
 * and "local_tag_link" (one row a tag put on a taggable, by its type's dbValue and id, in the order
 * the links were made), each with its indexes.
 */
class DatabaseTagStore(private val database: Database) : TagStore {

    init {
        database.execSQL(
            "CREATE TABLE IF NOT EXISTS $TAG_TABLE (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL, category TEXT)"
        )
        database.execSQL(
            "CREATE TABLE IF NOT EXISTS $LINK_TABLE (_id INTEGER PRIMARY KEY AUTOINCREMENT, tag_id INTEGER NOT NULL, " +
                "taggable_type TEXT NOT NULL, taggable_id INTEGER NOT NULL)"
        )
        database.execSQL(LocalTagColumns.orderByCategoryAndName1)
        database.execSQL(LocalTagLinkColumns.orderByTaggableTypeAndId1)
        database.execSQL(LocalTagLinkColumns.orderByTagId1)
    }

    /** Takes the tags of tagIds off the taggable of taggableType and captureId. */
    override fun assignTags(taggableType: Taggable.TaggableType, captureId: Long, tagIds: Collection<Long>) {
        if (tagIds.isEmpty()) return
        database.delete(
            LINK_TABLE,
            "taggable_type = ? AND taggable_id = ? AND tag_id IN (${tagIds.joinToString(",") { "?" }})",
            taggableType.dbValue, captureId, *tagIds.toTypedArray()
        )
    }

    /**
     * The rows (taggable id, tag id, name, category) of the tags equal to tag when given, put on
     * the taggables of taggableType when given whose ids are in tagIds when not empty; a tag on no
     * taggable gives one row with a null taggable id.
     */
    override fun loadTagged(tag: LocalTag?, taggableType: Taggable.TaggableType?, tagIds: Collection<Long>): Cursor {
        val where = mutableListOf<String>()
        val arguments = mutableListOf<Any?>()
        tag?.let {
            where += "$TAG_TABLE.name = ?"
            arguments += it.name()
            where += "$TAG_TABLE.category " + (it.category()?.let { c -> arguments += c; "= ?" } ?: "IS NULL")
        }
        taggableType?.let { where += "$LINK_TABLE.taggable_type = ?"; arguments += it.dbValue }
        if (tagIds.isNotEmpty()) {
            where += "$LINK_TABLE.taggable_id IN (${tagIds.joinToString(",") { "?" }})"
            arguments.addAll(tagIds)
        }
        val sql = "SELECT $LINK_TABLE.taggable_id, $TAG_TABLE._id, $TAG_TABLE.name, $TAG_TABLE.category FROM $TAG_TABLE " +
            "LEFT JOIN $LINK_TABLE ON $LINK_TABLE.tag_id = $TAG_TABLE._id" +
            where.joinToString(" AND ", " WHERE ").takeIf { where.isNotEmpty() }.orEmpty() +
            " ORDER BY $LINK_TABLE._id"
        return database.query(sql, arguments, ColumnType.LONG, ColumnType.LONG, ColumnType.STRING, ColumnType.STRING)
    }

    /** Puts each tag id on its taggable, in the order of pairs. */
    override fun reorderTags(pairs: Collection<Pair<Taggable<*>?, Long>>) {
        for ((taggable, tagId) in pairs) {
            if (taggable == null) continue
            val record = RecordBuilder()
            record.putLong("tag_id", tagId)
            record.putString("taggable_type", taggable.taggableType().dbValue)
            record.putLong("taggable_id", taggable.taggableId())
            database.insert(LINK_TABLE, record)
        }
    }

    /** The id of the stored tag equal to tag, stored first when there is none. */
    override fun getTagId(tag: LocalTag): Long {
        loadTagged(tag, null, emptyList()).use { cursor ->
            if (cursor.moveToNext()) return cursor.getLong(1)
        }
        val record = RecordBuilder()
        record.putString("name", tag.name())
        record.putString("category", tag.category())
        return database.insert(TAG_TABLE, record)
    }

    private companion object {
        const val TAG_TABLE = "local_tag"
        const val LINK_TABLE = "local_tag_link"
    }
}
