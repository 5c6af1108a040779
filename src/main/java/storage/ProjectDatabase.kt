package storage

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import storage.schema.PreferencesTable
import storage.schema.UserCaptureColumns
import storage.schema.WhitepageCaptureColumns

/**
 * The local SQLite file of the user's projects: the `project` table (one row a project, with the
 * id of the back office's room capture it is set in, marked deleted rather than removed) and the tables of their captures, `user_capture` and
 * `whitepage_capture`, whose rows name their project by `project_id` (indexed by it); their furnitures'
 * configurations, `furniture_configuration` (each one's configuration id, theme and made-to-measure
 * dimensions by project); the `cart`; and the app's `preferences`.
 * A null name opens the same tables in memory (an import source's projects, [data.DataLayer.create]).
 */
class ProjectDatabase(context: Context, name: String? = NAME) : SQLiteOpenHelper(context.applicationContext, name, null, VERSION) {

    /** The opened file, read and written through [Database]. */
    val database: Database by lazy { Database(writableDatabase) }

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE $PROJECT_TABLE (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL, " +
                "photo TEXT, last_update INTEGER, environment_type TEXT, server_capture INTEGER, deleted INTEGER NOT NULL DEFAULT 0)"
        )
        db.execSQL(
            "CREATE TABLE $USER_CAPTURE_TABLE (_id INTEGER PRIMARY KEY AUTOINCREMENT, project_id INTEGER NOT NULL, " +
                "date INTEGER, photo TEXT, original_photo TEXT, mask TEXT)"
        )
        db.execSQL(
            "CREATE TABLE $WHITE_PAGE_CAPTURE_TABLE (_id INTEGER PRIMARY KEY AUTOINCREMENT, project_id INTEGER NOT NULL, " +
                "date INTEGER, photo TEXT, original_photo TEXT)"
        )
        db.execSQL(
            "CREATE TABLE $CART_TABLE (_id INTEGER PRIMARY KEY AUTOINCREMENT, configuration_id INTEGER, " +
                "project_id INTEGER, quantity INTEGER NOT NULL DEFAULT 1)"
        )
        db.execSQL(
            "CREATE TABLE $CONFIGURATION_TABLE (project_id INTEGER NOT NULL, configuration_id INTEGER NOT NULL, " +
                "configuration TEXT NOT NULL, theme_id INTEGER, width REAL, height REAL, depth REAL, door_count REAL)"
        )
        db.execSQL(PreferencesTable.spacedTableSql.value)
        db.execSQL(UserCaptureColumns.orderByProjectId1)
        db.execSQL(WhitepageCaptureColumns.orderByProjectId1)
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    companion object {
        const val NAME = "projects.db"
        const val VERSION = 1
        const val PROJECT_TABLE = "project"
        const val USER_CAPTURE_TABLE = "user_capture"
        const val WHITE_PAGE_CAPTURE_TABLE = "whitepage_capture"
        const val CART_TABLE = "cart"
        const val CONFIGURATION_TABLE = "furniture_configuration"
    }
}
