package database

import app.cache.sync.CacheManager

/** The catalogue store the app opened: the cache database and its tables. */
class DataStore(val tables: CacheManager) {
    companion object {
        @Volatile
        private var instance: DataStore? = null

        /** The opened store, null before [open]. */
        fun instance(): DataStore? = instance

        /** Makes [tables] the store of the app. */
        fun open(tables: CacheManager): DataStore = DataStore(tables).also { instance = it }

        /** Tables of the opened store. */
        fun tables(): CacheManager = instance!!.tables
    }
}
