package storage

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import app.cache.sync.CacheManager

/** The local SQLite file into which the back office's catalogue is synced (the cache tables). */
class CacheDatabase(context: Context) : SQLiteOpenHelper(context.applicationContext, NAME, null, VERSION) {

    /** The opened file, read and written through [Database]. */
    val database: Database by lazy { Database(writableDatabase) }

    override fun onCreate(db: SQLiteDatabase) {
        CacheManager(Database(db)).createTables()
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    companion object {
        const val NAME = "cache.db"
        const val VERSION = 1
    }
}
