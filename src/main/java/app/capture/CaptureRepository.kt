package app.capture

import com.talrerel.osmose.core.model.objects.runtime.Project
import com.talrerel.osmose.core.model.objects.runtime.environments.captures.BaseCapture
import com.talrerel.osmose.core.model.objects.runtime.environments.captures.UserCapture
import com.talrerel.osmose.core.model.objects.runtime.environments.captures.WhitePageCapture
import database.records.MappingResult
import database.records.QueryBuilder
import database.records.RecordBuilder
import database.records.TypedCursor.ColumnType
import io.reactivex.Completable
import storage.Database
import storage.ProjectDatabase
import java.util.Date

/**
 * The captures of the stored projects: one row a capture in the table of its type
 * ([ProjectDatabase.USER_CAPTURE_TABLE], [ProjectDatabase.WHITE_PAGE_CAPTURE_TABLE]), tied to
 * its project by `project_id`.
 */
class CaptureRepository(val database: Database) {

    /** The parts of a capture that [saveCapture] writes, each a column of the capture's row. */
    enum class SavingMode(val column: String) {
        /** The photo as edited, the one shown */
        PHOTO("photo"),

        /** The photo as taken */
        ORIGINAL_PHOTO("original_photo"),

        /** The mask drawn over a user capture; white page captures have none */
        MASK("mask"),
    }

    /**
     * Writes the parts of capture named by modes to its row; a capture of no row, or modes naming
     * no part it has, change nothing.
     */
    fun saveCapture(capture: BaseCapture, modes: Array<SavingMode>): Completable = Completable.fromAction {
        val record = RecordBuilder()
        for (mode in modes) {
            when (mode) {
                SavingMode.PHOTO -> record.putString(mode.column, capture.photo)
                SavingMode.ORIGINAL_PHOTO -> record.putString(mode.column, capture.originalPhoto)
                SavingMode.MASK -> if (capture is UserCapture) record.putString(mode.column, capture.mask().path())
            }
        }
        if (record.strings.isEmpty()) {
            return@fromAction
        }
        update(tableOf(capture.type()), capture.id(), record)
    }

    /**
     * Writes the captures of project, stored under projectId: new captures (no id yet) get a row
     * and its id, the others have their row rewritten, and the rows of captures the project no
     * longer holds are deleted.
     */
    fun storeCaptures(projectId: Long, project: Project) {
        val environment = project.environment()
        val userCaptures = environment.userCaptures().all()
        for (capture in userCaptures) {
            val record = captureRecord(projectId, capture)
            record.putString(SavingMode.MASK.column, capture.mask().path())
            store(ProjectDatabase.USER_CAPTURE_TABLE, capture, record)
        }
        deleteOthers(ProjectDatabase.USER_CAPTURE_TABLE, projectId, userCaptures.map { it.id() })
        val whitePageCapture = environment.whitePageCaptures().capture()
        if (whitePageCapture != null) {
            store(ProjectDatabase.WHITE_PAGE_CAPTURE_TABLE, whitePageCapture, captureRecord(projectId, whitePageCapture))
        }
        deleteOthers(ProjectDatabase.WHITE_PAGE_CAPTURE_TABLE, projectId, listOfNotNull(whitePageCapture?.id()))
    }

    /** Adds the stored captures of project (read by its id) to its environment. */
    fun loadCaptures(project: Project) {
        val environment = project.environment()
        readRows(ProjectDatabase.USER_CAPTURE_TABLE, project.id(), "mask") { id, date ->
            UserCapture(id, date).also { environment.userCaptures().add(it) }
        }.forEach { (capture, mask) -> (capture as UserCapture).mask().setPath(mask) }
        readRows(ProjectDatabase.WHITE_PAGE_CAPTURE_TABLE, project.id(), null) { id, date ->
            WhitePageCapture(id, date).also { environment.whitePageCaptures().set(it) }
        }
    }

    private fun captureRecord(projectId: Long, capture: BaseCapture): RecordBuilder = RecordBuilder().apply {
        putLong("project_id", projectId)
        putLong("date", capture.date()?.time)
        putString(SavingMode.PHOTO.column, capture.photo)
        putString(SavingMode.ORIGINAL_PHOTO.column, capture.originalPhoto)
    }

    private fun store(table: String, capture: BaseCapture, record: RecordBuilder) {
        if (capture.id() > 0) {
            update(table, capture.id(), record)
        } else {
            capture.setId(database.insert(table, record))
        }
    }

    private fun update(table: String, id: Long, record: RecordBuilder) {
        database.updateRows(listOf(MappingResult(table, listOf(record))), QueryBuilder.factory.idEquals(table, "_id", id))
    }

    private fun deleteOthers(table: String, projectId: Long, kept: List<Long>) {
        val where = StringBuilder("project_id = ?")
        if (kept.isNotEmpty()) {
            QueryBuilder.factory.appendInValues(where.append(" AND _id NOT IN ("), kept).append(")")
        }
        database.delete(table, where.toString(), projectId, *kept.toTypedArray())
    }

    /**
     * Builds a capture of each row of table stored under projectId, oldest first, with its photos
     * set; gives each capture with the value of extraColumn (null when none is asked).
     */
    private fun readRows(
        table: String,
        projectId: Long,
        extraColumn: String?,
        create: (Long, Date?) -> BaseCapture,
    ): List<Pair<BaseCapture, String?>> {
        val query = QueryBuilder.create(128)
        val columns = listOfNotNull("_id", "date", "photo", "original_photo", extraColumn)
        query.select(table, false, *columns.toTypedArray())
        query.from(table)
        query.whereEquals(table, "project_id", projectId)
        query.orderBy(table, "_id", QueryBuilder.Direction.ASC)
        val read = mutableListOf<Pair<BaseCapture, String?>>()
        val types = arrayOf(ColumnType.LONG, ColumnType.LONG, ColumnType.STRING, ColumnType.STRING, ColumnType.STRING)
        database.query(query, *types.sliceArray(columns.indices)).use { cursor ->
            while (cursor.moveToNext()) {
                val capture = create(cursor.getLong(0), cursor.getLongOrNull(1)?.let { Date(it) })
                capture.photo = cursor.getStringOrNull(2)
                capture.originalPhoto = cursor.getStringOrNull(3)
                read.add(capture to if (extraColumn != null) cursor.getStringOrNull(4) else null)
            }
        }
        return read
    }

    private fun tableOf(type: BaseCapture.CaptureType): String = when (type) {
        BaseCapture.CaptureType.USER_CAPTURE -> ProjectDatabase.USER_CAPTURE_TABLE
        BaseCapture.CaptureType.WHITE_PAGE_CAPTURE -> ProjectDatabase.WHITE_PAGE_CAPTURE_TABLE
    }
}
