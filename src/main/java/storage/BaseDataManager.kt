package storage

import app.cache.Cache

/** A manager of loaded data, kept in memory by name in its [getDataSource]. */
abstract class BaseDataManager {
    private val dataSource = Cache<String, Any?>()

    /** The loaded data by name; a null value drops what was loaded under that name. */
    fun getDataSource(): Cache<String, Any?> = dataSource
}
