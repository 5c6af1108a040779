package data

import com.talrerel.osmose.core.model.interfaces.Documentable
import com.talrerel.osmose.core.model.objects.server.Document
import com.talrerel.osmose.core.model.objects.server.Photo
import database.DataStore
import database.records.MappingResult
import database.records.QueryBuilder
import database.records.RecordBuilder
import database.records.TypedCursor.ColumnType
import storage.Database

/**
 * The document rows of the cache database (the "documents" table the sync fills): the files of
 * the catalogue's objects and whether each was downloaded or skipped.
 */
class DocumentRepository {

    private val database: Database
        get() = DataStore.tables().database!!

    /** The documents of the row ids [ids], in row id order; ids of no row are left out. */
    fun byIds(ids: List<Long>): List<Document> {
        val query = QueryBuilder.create(256)
        query.select(TABLE, false, *COLUMNS)
        query.from(TABLE)
        query.whereIn(TABLE, "_id", ids)
        query.orderBy(TABLE, "_id", QueryBuilder.Direction.ASC)
        val documents = ArrayList<Document>(ids.size)
        database.query(query, *TYPES).use { cursor ->
            while (cursor.moveToNext()) {
                documents.add(
                    Document(
                        cursor.getLong(0),
                        cursor.getLongOrNull(1) ?: 0L,
                        cursor.getStringOrNull(2),
                        cursor.getLongOrNull(3) ?: 0L,
                        cursor.getLongOrNull(4) ?: 0L,
                        cursor.getLongOrNull(5) ?: 0L,
                        cursor.getStringOrNull(6),
                        cursor.getLongOrNull(7) ?: 0L,
                        cursor.getStringOrNull(8),
                        cursor.getStringOrNull(9),
                        cursor.getBoolean(10),
                    ),
                )
            }
        }
        return documents
    }

    /** The first photo (by position) of [owner], the document of its fileable type and id; null when it has none. */
    fun photoOf(owner: Documentable): Photo? {
        val query = QueryBuilder.create(128)
        query.select(TABLE, false, "_id")
        query.from(TABLE)
        query.whereEquals(TABLE, "file_type", "photo")
        query.whereEquals(TABLE, "fileable_type", owner.fileableInfo.first)
        query.whereEquals(TABLE, "fileable_id", owner.fileableInfo.second)
        query.orderBy(TABLE, "position", QueryBuilder.Direction.ASC)
        val id = database.query(query, ColumnType.LONG).use { cursor -> if (cursor.moveToNext()) cursor.getLong(0) else null }
        return id?.let { byIds(listOf(it)).firstOrNull() }?.let(::Photo)
    }

    /** The documents of [owner] whose file type is one of [fileTypes], by position. */
    fun documentsOf(owner: Documentable, fileTypes: Collection<String>): List<Document> {
        val query = QueryBuilder.create(160)
        query.select(TABLE, false, "_id")
        query.from(TABLE)
        query.whereIn(TABLE, "file_type", fileTypes.toList())
        query.whereEquals(TABLE, "fileable_type", owner.fileableInfo.first)
        query.whereEquals(TABLE, "fileable_id", owner.fileableInfo.second)
        query.orderBy(TABLE, "position", QueryBuilder.Direction.ASC)
        val ids = database.query(query, ColumnType.LONG).use { cursor ->
            val ids = ArrayList<Long>()
            while (cursor.moveToNext()) ids.add(cursor.getLong(0))
            ids
        }
        return if (ids.isEmpty()) emptyList() else byIds(ids).sortedBy { ids.indexOf(it.dbId()) }
    }

    /** Whether the documents of the rows were downloaded (their "downloaded" flag). */
    val downloadedDocuments = DownloadedDocuments()

    inner class DownloadedDocuments {
        /** The downloaded flag of row [dbId]; null when there is no such row. */
        fun isDownloaded(dbId: Long): Boolean? = byIds(listOf(dbId)).firstOrNull()?.isDownloaded
    }

    /** Marks the document of row [dbId] downloaded: its file is on disk. */
    fun markDownloaded(dbId: Long) = setFlag(dbId, "downloaded")

    /** Marks the document of row [dbId] ignored: its download failed and was skipped. */
    fun markSkipped(dbId: Long) = setFlag(dbId, "ignored")

    private fun setFlag(dbId: Long, column: String) {
        val record = RecordBuilder()
        record.putBoolean(column, true)
        database.updateRows(listOf(MappingResult(TABLE, listOf(record))), QueryBuilder.factory.idEquals(TABLE, "_id", dbId))
    }

    private companion object {
        const val TABLE = "documents"

        val COLUMNS = arrayOf(
            "_id", "internal_id", "url", "size", "position", "last_modification",
            "file_type", "fileable_id", "fileable_type", "directory", "downloaded",
        )

        val TYPES = arrayOf(
            ColumnType.LONG, ColumnType.LONG, ColumnType.STRING, ColumnType.LONG, ColumnType.LONG, ColumnType.LONG,
            ColumnType.STRING, ColumnType.LONG, ColumnType.STRING, ColumnType.STRING, ColumnType.BOOLEAN,
        )
    }
}
